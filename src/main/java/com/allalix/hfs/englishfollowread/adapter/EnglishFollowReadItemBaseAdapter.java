/*
 * Base for the word, sentence and dialogue row lists; subclasses only say how to read each item's
 * text, audio, id, result and category key. A row can play the item's reading, record the
 * student's own reading, and open the rank list. At most one row records at a time, tracked by
 * recordingPosition; its button then reads stop. Stopping uploads the recording for scoring. On
 * success the score is saved, stored on the item, and the row redrawn. The context must be an
 * Activity, because the permission request and the start of the rank list depend on it.
 */
package com.allalix.hfs.englishfollowread.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.englishfollowread.EnglishFollowReadTask;
import com.allalix.hfs.englishfollowread.activity.EnglishFollowRankListActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.room.student.impl.EnglishFollowReadAudioResultImpl;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadAudioResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Rows of the word, sentence and dialog lists: the text to read, the original reading, recording one's own
 * reading (the recording is scored by the backend and the score kept per item), and the item's rank list. A tap
 * on a row reports its position to the OnItemClickListener.
 */
public abstract class EnglishFollowReadItemBaseAdapter<T> extends RecyclerView.Adapter<EnglishFollowReadItemBaseAdapter.ItemViewHolder> {

    protected final Context context;
    protected final List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private View emptyView;
    /**
     * Uploads recordings for scoring.
     */
    private final EnglishFollowReadTask task = new EnglishFollowReadTask();

    /**
     * Non-null only while a recording runs, that is, between a successful startRecording and
     * stopRecording.
     */
    private MediaRecorder recorder;
    /**
     * At most one player at a time; each new play or recording releases the previous one first.
     */
    private MediaPlayer player;
    /**
     * The same cache file each time, so each new recording overwrites the last one.
     */
    private File recordFile;
    /** The position being recorded, or -1. */
    private int recordingPosition = -1;

    public EnglishFollowReadItemBaseAdapter(Context context) {
        this.context = context;
    }

    /** The text the student reads. */
    protected abstract String getText(T item);

    /** The line under it (phonetic and meaning, translation, speaker). */
    protected abstract String getSubText(T item);

    protected abstract String getAudio(T item);

    protected abstract long getItemId(T item);

    protected abstract EnglishFollowReadAudioResult getResult(T item);

    protected abstract void setResult(T item, EnglishFollowReadAudioResult result);

    /** The item's catalog key: eng_word, eng_sentence or eng_dialog. */
    protected abstract String getCategoryType();

    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
        // Updated here and in setEmptyView, so the empty view is correct whichever is called
        // first.
        updateEmptyView();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_english_follow_read_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final T item = dataList.get(position);
        holder.textView.setText(getText(item));
        String subText = getSubText(item);
        holder.subTextView.setText(subText);
        // The line is hidden when there is no sub-text, so an empty line takes no space.
        holder.subTextView.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
        EnglishFollowReadAudioResult result = getResult(item);
        // The score appears only once the item has a result; otherwise the text is cleared, so a
        // recycled row shows no old score.
        holder.scoreView.setText(result == null ? "" : context.getString(R.string.english_follow_read_score, result.getScore()));
        // Redrawn by notifyItemChanged in startRecording and stopRecording, so the label follows
        // the recording state.
        holder.recordButton.setText(position == recordingPosition ? R.string.english_follow_read_stop : R.string.english_follow_read_record);
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position at click time, because rows may have moved since
            // binding. A holder that is no longer shown reports NO_POSITION and is ignored.
            if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.playButton.setOnClickListener(v -> play(getAudio(item)));
        holder.recordButton.setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            // The recording row's button stops. Any other row starts recording only when none is
            // running; while another row records, the tap does nothing.
            if (current == recordingPosition) {
                stopRecording(item);
            } else if (recordingPosition < 0) {
                // Recording starts only after the microphone permission is granted. The position
                // captured at the tap is the one marked as recording.
                PermissionUtil.Companion.with((Activity) context).permissions(Manifest.permission.RECORD_AUDIO)
                        .onGranted(() -> {
                            startRecording(current);
                            return Unit.INSTANCE;
                        });
            }
        });
        holder.rankButton.setOnClickListener(v -> openRankList(item));
    }

    private void play(String audio) {
        if (TextUtils.isEmpty(audio)) {
            return;
        }
        // Releases the earlier player, so a new tap stops any reading still playing.
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(audio);
            // prepareAsync doesn't block, and playback starts only once the player is prepared.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException e) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void startRecording(int position) {
        // Playback is stopped first, so the played reading doesn't run during the student's
        // recording.
        releasePlayer();
        recordFile = new File(context.getCacheDir(), "english_follow_read.m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            ToastUtils.showShortText(context, "录音失败");
            return;
        }
        // Set only after start succeeds, so stop is offered only for a recording that really
        // began.
        recordingPosition = position;
        notifyItemChanged(position);
    }

    /**
     * Stops the recording and sends it to be scored; the score is kept for the item and shown in its row.
     */
    private void stopRecording(final T item) {
        // The position is taken and reset before stopping, so the row goes back to record even
        // when stop fails.
        int position = recordingPosition;
        recordingPosition = -1;
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no audio was captured, for example
            // when stop follows start at once.
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
            recorded = false;
        }
        recorder.release();
        recorder = null;
        // Redraws the stopped row so its button reads record again.
        notifyItemChanged(position);
        if (!recorded) {
            return;
        }
        // Sends the read text, the category key and the item id as a string together with the
        // recorded file.
        task.uploadReadAudio(0, "english", getText(item), getCategoryType(), String.valueOf(getItemId(item)), recordFile)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<EnglishFollowReadAudioResult>>() {
                    @Override
                    public void onValue(YxHttpResult<EnglishFollowReadAudioResult> result) {
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            EnglishFollowReadAudioResult data = result.getData();
                            // The item id is set on the result before saving, so the saved score
                            // can be matched to its item.
                            data.setItemId(getItemId(item));
                            EnglishFollowReadAudioResultImpl.INSTANCE.saveResult(data);
                            setResult(item, data);
                            // Looks the item up again rather than using the old position, because
                            // the list may have changed during the upload. If the item is gone
                            // (index -1), no row is redrawn.
                            int index = dataList.indexOf(item);
                            if (index >= 0) {
                                notifyItemChanged(index);
                            }
                        } else {
                            ToastUtils.showShortText(context, "评分失败");
                        }
                    }
                });
    }

    private void openRankList(T item) {
        EnglishFollowReadAudioResult result = getResult(item);
        Intent intent = new Intent(context, EnglishFollowRankListActivity.class);
        intent.putExtra(EnglishFollowRankListActivity.KEY_ITEM_ID, getItemId(item));
        // Marks the rank list as a word list only for the eng_word category.
        intent.putExtra(EnglishFollowRankListActivity.KEY_IS_WORD, TextUtils.equals(getCategoryType(), "eng_word"));
        // Tells the rank screen whether a score and win rate were sent; both are added only when
        // the item has a result.
        intent.putExtra(EnglishFollowRankListActivity.KEY_HAS_RESULT, result != null);
        if (result != null) {
            intent.putExtra(EnglishFollowRankListActivity.KEY_ITEM_SCORE, result.getScore());
            intent.putExtra(EnglishFollowRankListActivity.KEY_ITEM_WIN_RATE, result.getWinRate());
        }
        context.startActivity(intent);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final TextView subTextView;
        final TextView scoreView;
        final Button playButton;
        final Button recordButton;
        final Button rankButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_tv);
            subTextView = itemView.findViewById(R.id.sub_text_tv);
            scoreView = itemView.findViewById(R.id.score_tv);
            playButton = itemView.findViewById(R.id.play_btn);
            recordButton = itemView.findViewById(R.id.record_btn);
            rankButton = itemView.findViewById(R.id.rank_btn);
        }
    }
}

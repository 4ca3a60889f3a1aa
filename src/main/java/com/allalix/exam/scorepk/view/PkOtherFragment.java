/*
 * Shows the result of a score comparison between the current student and one classmate.
 * onCreateView builds the view once and caches each subject's score from the examBrief argument.
 * loadComparison hands this fragment to a PkOtherPresenter, and showComparison then sets the
 * opponent's name, records isWin and passes the totals and subject results to showResultRows.
 * showResultRows inflates one row per line and animates each pair of progress bars through
 * animateProgress. The share button later reads isWin to choose the image that createShareBitmap
 * stamps with the student's name, and newInstance supplies the examBrief argument that
 * onCreateView needs.
 */
package com.allalix.exam.scorepk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.button.YxButton;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.scorepk.presenter.PkOtherPresenter;
import com.allalix.exam.scorepk.presenter.ScorePkContract;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.utils.CommonUtils;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.exam.entity.ClassStudent;
import com.allalix.yxrequest.exam.entity.Comparison;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PkOtherFragment extends BaseFragment implements ScorePkContract.PkOtherView {
    public View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call and reused after that, so the lookups, the
        // name setup and the score map below run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pkother, container, false);
            shareButton = (YxButton) rootView.findViewById(R.id.share);
            avatarView = (TextView) rootView.findViewById(R.id.avatarIv);
            pkAvatarView = (TextView) rootView.findViewById(R.id.pkavatarIv);
            myStateIv = (ImageView) rootView.findViewById(R.id.pkStateIv);
            // Both large state images stay hidden until showResultRows knows the overall result.
            myStateIv.setVisibility(View.GONE);
            otherStateIv = (ImageView) rootView.findViewById(R.id.pkOtherStateIv);
            otherStateIv.setVisibility(View.GONE);
            resultContainer = (LinearLayout) rootView.findViewById(R.id.pkResultContainer);
            myNameView = (TextView) rootView.findViewById(R.id.myNameTv);
            String myName;
            // On the parent client with a bound student the display id is shown instead of the
            // student name; createShareBitmap makes the same choice for the share image.
            if (HfsApp.getInstance().isParentClient() && HfsCommonPref.isStudentBound()) {
                myName = ExamPref.getStudentDisplayId();
            } else {
                myName = ExamPref.getStudentName();
            }
            if (!TextUtils.isEmpty(myName)) {
                myNameView.setText(myName);
                // The avatar shows only the first character of the name; the empty check above
                // keeps substring from running on an empty string.
                avatarView.setText(myName.substring(0, 1));
            } else {
                myNameView.setText("");
                avatarView.setText("");
            }
            pkNameView = (TextView) rootView.findViewById(R.id.pkNameTv);
            pkNameView = (TextView) rootView.findViewById(R.id.pkNameTv);
            // Needs the examBrief argument put by newInstance; the loop below dereferences it, so
            // the fragment must be created with that argument.
            examBrief = (ExamBrief) getArguments().getSerializable("examBrief");
            subjectScores = new HashMap<>();
            // A later paper with the same subject overwrites the earlier score; showResultRows
            // shows only subjects that are keys in this map.
            for (PaperBrief eb : examBrief.getPapers()) {
                subjectScores.put(eb.getSubject(), CommonUtils.formatNumber(eb.getScore()));
            }
            // isWin is read when the button is clicked, so a share before showComparison has run
            // uses its default value of false.
            shareButton.setOnClickListener(v -> {
                UmengEvent.onEvent(getActivity(),"exam_cjpk_Bxyzj");
                shareResult(isWin);
            });
        }
        return rootView;
    }
    /**
     * Picks one of two drawables by the win flag, makes it mutable, shrinks it to 1080px wide when
     * wider, and draws the student name near its top-left corner.
     */
    public final Bitmap createShareBitmap(boolean isMyWin) {
        String name;
        if (HfsApp.getInstance().isParentClient() && HfsCommonPref.isStudentBound()) {
            name = ExamPref.getStudentDisplayId();
        } else {
            name = ExamPref.getStudentName();
        }
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        Bitmap bitmap = isMyWin ? BitmapFactory.decodeResource(getResources(), R.drawable.pk_img_xueba) :
                BitmapFactory.decodeResource(getResources(), R.drawable.pk_img_xuezha);
        // Bitmaps decoded from resources can be immutable, and a Canvas can only draw on a mutable
        // bitmap, so the drawing below works on an ARGB_8888 copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Scale the image down to at most 1080px wide
        int with = bitmap.getWidth();
        if (with > 1080) {
            // The same factor is used on both axes, so the aspect ratio is kept; for example, a
            // 2160px-wide image gets a scale of 0.5 and comes out 1080px wide.
            float scal = 1080f / with;
            Matrix matrix = new Matrix();
            matrix.postScale(scal, scal);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r12));
        int fontSize = 18;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting it on the next line moves the baseline down by the
        // text height and puts the top of the text about 42dp below the top of the image.
        float textHeight = fm.ascent;
        float maxTextTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics()) - textHeight;
        Canvas canvas = new Canvas(bitmap);
        // The name starts 34dp from the left edge, on the baseline computed above.
        canvas.drawText(name, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()), maxTextTop, paint);
        return bitmap;
    }

    /**
     * Set by showComparison and true for a draw as well as for the three winning results;
     * shareResult uses it to pick the image.
     */
    public boolean isWin;
    public YxButton shareButton;
    public TextView avatarView;
    public TextView pkAvatarView;
    public LinearLayout resultContainer;
    /**
     * Maps subject name to formatted score and is filled once in onCreateView from the exam brief.
     */
    public Map<String, String> subjectScores;
    public ExamBrief examBrief;

    public ImageView myStateIv;
    public ImageView otherStateIv;
    public TextView myNameView;
    public TextView pkNameView;
    /**
     * Does nothing while the fragment is detached; otherwise each call creates a new presenter and
     * gives it this fragment as its view.
     */
    public void loadComparison(String examId, ClassStudent student) {
        if (getActivity() != null) {
            PkOtherPresenter pkOtherPresenter = new PkOtherPresenter(getActivity(), this);
            pkOtherPresenter.handlePkStudent(examId, student);
        }
    }

    /**
     * The three labels that showResultRows treats as winning map to exam_icon_sheng, and the draw
     * label maps to exam_icon_ping. The other three labels, and any unknown label, keep the
     * default exam_icon_bai. A null result throws, because a switch on a null String does.
     */
    public final int getResultIcon(String result) {
        int iconId = R.drawable.exam_icon_bai;
        switch (result) {
            case "大胜":
            case "略胜":
            case "胜利":
                iconId = R.drawable.exam_icon_sheng;
                break;
            case "惜败":
            case "完败":
            case "失败":
                iconId = R.drawable.exam_icon_bai;
                break;
            case "平手":
                iconId = R.drawable.exam_icon_ping;
                break;
        }
        return iconId;
    }
    @Override
    public void showPkEmpty() {
    }

    @Override
    public void showComparison(Comparison comparison, ClassStudent student) {
        // Returns early once the fragment is detached, because the inflater and the host activity
        // are used below.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // pkNameView is null only before onCreateView has run; in that case the name, the avatar
        // and the share button are left alone.
        if (pkNameView != null) {
            if (student != null) {
                pkNameView.setText(student.getName());
                pkAvatarView.setText(student.getName().substring(0, 1));
            }
            shareButton.setVisibility(View.VISIBLE);
        }
        if (comparison != null) {
            String result = comparison.getAllSubject().getResult();
            // A draw counts as a win here, so a draw shares the same image as a win.
            isWin = "胜利".equals(result) || "平手".equals(result) || "略胜".equals(result) || "大胜".equals(result);
            ((ScorePkActivity) getContext()).setPkCount(comparison.getLeft());
            showResultRows(comparison.getAllSubject(), comparison.getSubjects());
        }
    }

    /**
     * Removes the old rows first, so repeated calls replace the list instead of stacking rows, and
     * then sets the large state images from the overall result.
     */
    public final void showResultRows(Comparison.AllSubjectBean allSubject, List<Comparison.SubjectsBean> subjects) {
        resultContainer.removeAllViews();
        // A draw puts the same image on both sides, and a winning label marks only my side. Any
        // other label, including an unknown one, marks the opponent as the winner.
        if (allSubject.getResult().equals("平手")) {
            myStateIv.setImageResource(R.drawable.exam_img_ping);
            otherStateIv.setImageResource(R.drawable.exam_img_ping);
            myStateIv.setVisibility(View.VISIBLE);
            otherStateIv.setVisibility(View.VISIBLE);
        } else if (allSubject.getResult().equals("胜利") || allSubject.getResult().equals("略胜") || allSubject.getResult().equals("大胜")) {
            myStateIv.setImageResource(R.drawable.exam_img_win);
            myStateIv.setVisibility(View.VISIBLE);
            otherStateIv.setVisibility(View.GONE);
        } else {
            otherStateIv.setImageResource(R.drawable.exam_img_win);
            otherStateIv.setVisibility(View.VISIBLE);
            myStateIv.setVisibility(View.GONE);
        }
        // Row 0 is the total score, the following rows are the subjects
        for (int i = 0; i <= subjects.size(); i++) {
            // With a null parent the row's root layout attributes are not applied, and addView
            // gives it the container's default layout params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pk_result_item, null);
            TextView subjectTv = (TextView) view.findViewById(R.id.subjectTv);
            ImageView resultIcon = (ImageView) view.findViewById(R.id.pkResultIv);
            TextView stateTv = (TextView) view.findViewById(R.id.pkStateTv);
            TextView scoreTv = (TextView) view.findViewById(R.id.scoreTv);
            ProgressBar myRatePb = (ProgressBar) view.findViewById(R.id.pkRatePb);
            ProgressBar otherRatePb = (ProgressBar) view.findViewById(R.id.toPkRatePb);
            if (i == 0) {
                subjectTv.setText("总分");
                scoreTv.setText(CommonUtils.formatNumber(examBrief.getScore()));
                animateProgress(myRatePb, allSubject.getMyRatio());
                animateProgress(otherRatePb, allSubject.getTargetRatio());
                stateTv.setText(allSubject.getResult());
                resultIcon.setImageResource(getResultIcon(allSubject.getResult()));
                resultContainer.addView(view);
            } else {
                // The loop runs subjects.size() + 1 times: with 3 subjects, i = 0 is the total row
                // and i = 1 to 3 read subjects 0 to 2.
                Comparison.SubjectsBean subjectsBean = subjects.get(i - 1);
                // A subject with no score in the exam brief gets no row, and its inflated view is
                // dropped.
                if (subjectScores.containsKey(subjectsBean.getSubject())) {
                    scoreTv.setText(subjectScores.get(subjectsBean.getSubject()));
                    // Names longer than two characters are cut to their first two, so a
                    // four-character subject shows only its first two characters.
                    if(subjectsBean.getSubject().length()>2){
                        subjectTv.setText(subjectsBean.getSubject().substring(0,2));
                    }else{
                        subjectTv.setText(subjectsBean.getSubject());
                    }
                    animateProgress(myRatePb, subjectsBean.getMyRatio());
                    animateProgress(otherRatePb, subjectsBean.getTargetRatio());
                    stateTv.setText(subjectsBean.getResult());
                    resultIcon.setImageResource(getResultIcon(subjectsBean.getResult()));
                    resultContainer.addView(view);
                }
            }
        }
    }

    /**
     * The bitmap is built only after the user picks an option in the dialog, not when the button
     * is pressed, and is shared with empty text fields.
     */
    public final void shareResult(boolean isMyWin) {
        YxShareUtils yxShareUtils = new YxShareUtils(getActivity());
        yxShareUtils.showAllMediaDialog(share_media -> {
            Bitmap bitmap = createShareBitmap(isMyWin);
            if (bitmap != null) {
                yxShareUtils.shareWithDefaultMedia("", "", bitmap, "");
            }
        });
    }

    /**
     * Emits the values 0 to ratio - 1, one every 20 ms. For example, ratio 50 takes about 1 s and
     * the last value set is 50. A ratio of 0 emits nothing, and a negative ratio makes limit throw
     * IllegalArgumentException.
     */
    public final void animateProgress(final ProgressBar progressBar, int ratio) {
        // Step the progress bar up by one every 20 ms until it reaches the ratio
        Flowable.interval(0L, 20L, TimeUnit.MILLISECONDS)
                .limit(ratio)
                .onBackpressureBuffer(Long.MAX_VALUE, () -> {
                }, BackpressureOverflowStrategy.DROP_LATEST)
                .compose(YxSchedulers.flowableIoToMain())
                .subscribeWith(new YxSubscriber<Long>() {
                    @Override
                    public void onValue(Long value) {
                        // Runs once per tick, in order, so the bar only climbs; adding 1 to the
                        // zero-based value makes the last tick land exactly on the ratio.
                        progressBar.setProgress((int) (long) value + 1);
                    }
                });
    }

    /**
     * Of these arguments, onCreateView reads only examBrief, so creating the fragment without this
     * factory leaves that argument missing.
     */
    public static PkOtherFragment newInstance(boolean isMember,
                                              String examId,
                                              ExamBrief examBrief) {
        PkOtherFragment fragment = new PkOtherFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMember", isMember);
        args.putString("examId", examId);
        args.putSerializable("examBrief", examBrief);
        fragment.setArguments(args);
        return fragment;
    }
}

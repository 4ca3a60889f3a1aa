/*
 * Shows one school notice: onCreate reads the message id and list position from the launching
 * intent, then asks a presenter to load the detail and to mark the notice read. The presenter
 * answers through showDetail, showSignSuccess or showDetailUnavailable. showDetail stacks vlayout
 * sub-adapters in one RecyclerView: a header, a picture block chosen by picture count, one row per
 * attachment, and a footer with a receipt button. The footerAdapter field is shared between
 * showDetail, which creates it, and showSignSuccess, which updates it. Both result paths set
 * RESULT_OK and put the position into the launching intent.
 */
package com.allalix.exam.schoolNotice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.alibaba.android.vlayout.layout.OnePlusNLayoutHelperEx;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.downloadmanager.view.DownloadListItem;
import com.allalix.exam.schoolNotice.view.SchoolNoticeDetailCantract;
import com.allalix.exam.schoolNotice.view.SchoolNoticeDetailPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.noticeCenter.MessageImageScannerActivity;
import com.allalix.hfs.noticeCenter.ReceiverAction;
import com.allalix.hfs.room.student.impl.DownloadFileDbImpl;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxTextView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.exam.entity.DownloadFile;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NoticeSchoolMessageDetailActivity extends BaseActivity implements SchoolNoticeDetailCantract.View {


    /**
     * Intent extra keys. The msgId value goes to the presenter unchanged and may be null when the
     * extra is absent; position defaults to 0 and is echoed back in the result.
     */
    public static final String MSG_ID_KEY = "msgId";
    public static final String POSITION_KEY = "position";
    /**
     * Made visible only by showDetailUnavailable; showDetail never hides it.
     */
    @BindView(12664)
    LinearLayout mEmpty;
    public int position;
    @BindView(15750)
    RecyclerView mRvDetailPics;
    public String messageId;
    public SchoolNoticeDetailCantract.Presenter presenter;
    public WindowManager windowManager;
    /**
     * Screen width in pixels. It stays 0 until onCreate runs, and the five- and seven-picture
     * layouts size their rows from it.
     */
    public int screenWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is read before any adapter exists, because showDetail and SevenAdapter compute
        // row heights from it later.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        messageId = getIntent().getStringExtra(MSG_ID_KEY);
        position = getIntent().getIntExtra(POSITION_KEY,0);
        // The content view must be set before ButterKnife.bind, or the annotated views would not
        // be found.
        setContentView(R.layout.activity_school_message_detail);
        ButterKnife.bind(this);
        mRvDetailPics.setNestedScrollingEnabled(false);
        // Both requests go out together and their callbacks may arrive in either order. If
        // showSignSuccess comes before showDetail, footerAdapter is still null and the footer
        // update is skipped.
        presenter = new SchoolNoticeDetailPresenter(this);
        presenter.loadDetail(messageId);//获取消息详情
        presenter.signNotice(messageId);//标记消息为已读
    }

    /**
     * 展示消息详情
     */
    @Override
    public void showDetail(SchoolMessageDetail schoolMessageDetail) {
        // A null detail leaves the list without an adapter, and the empty view stays as it is.
        if (schoolMessageDetail != null) {
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
            mRvDetailPics.setLayoutManager(layoutManager);
            // With false, view types are not shared across sub-adapters, so a holder created by
            // one sub-adapter is not rebound by another.
            final DelegateAdapter adapter = new DelegateAdapter(layoutManager, false);
            List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
            // Every item gets 1dp on each side, so neighbouring items sit 2dp apart. For example,
            // at density 3 that is 3px per side and 6px between items.
            final int padding = CommonUtils.dipToPx(this, 1f);
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(padding, padding, padding, padding);
                }
            };
            // The decoration is added on each call, so calling showDetail again stacks another 1dp
            // of padding.
            mRvDetailPics.addItemDecoration(itemDecoration);

            final MarginLayoutHelper headerHelper = new LinearLayoutHelper();
            // setMargin takes left, top, right, bottom: 14dp on the sides and nothing above or
            // below.
            headerHelper.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
            HeadAdapter headerAdapter = new HeadAdapter(this, headerHelper, schoolMessageDetail);
            adapters.add(headerAdapter);

            // An empty or null picture list adds no picture block, so the attachments follow the
            // header directly.
            if (schoolMessageDetail.getPictures() != null && schoolMessageDetail.getPictures().size() > 0) {
                addPicturesAdapters(schoolMessageDetail.getPictures(), adapters);//往recycle添加图片adapter
            }
            if (schoolMessageDetail.getAttachments() != null && schoolMessageDetail.getAttachments().size() > 0) {
                // Each attachment gets its own sub-adapter in list order. Only index 0 passes
                // isFirst, so only the first attachment row shows the top gap and line.
                for(int i =0;i<schoolMessageDetail.getAttachments().size();i++){
                    LinearLayoutHelper attachmentHelper = new LinearLayoutHelper(1);
                    AttachmentAdapter attachmentAdapter = new AttachmentAdapter(this, attachmentHelper, schoolMessageDetail.getAttachments().get(i),i==0);
                    adapters.add(attachmentAdapter);
                }

            }
            MarginLayoutHelper footerHelper = new LinearLayoutHelper(1);
            footerHelper.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
            // The footer is kept in a field so showSignSuccess can reach it later. The order of
            // the adapters list is the on-screen order: header, pictures, attachments, footer.
            footerAdapter = new FooterAdapter(this, footerHelper, schoolMessageDetail, presenter);
            adapters.add(footerAdapter);
            // All sub-adapters are handed over at once before the delegate is attached, so the
            // list lays out the full stack on its first pass.
            adapter.setAdapters(adapters);
            mRvDetailPics.setAdapter(adapter);
        }
    }
    /**
     * Stays null until showDetail has run with a non-null detail.
     */
    public FooterAdapter footerAdapter;

    /**
     * 根据图片数量分组添加Adapter到Recycle
     */
    public final void addPicturesAdapters(List<String> pictures, List<DelegateAdapter.Adapter> adapters) {
        // The picture count picks the layout. For 1 to 4 pictures, a grid with that many columns
        // holds a single row. For 6 and 9 pictures, three columns give two or three rows; for 8,
        // four columns give two rows. 5 uses a one-plus-N helper and 7 uses the single-row
        // SevenAdapter. A count of 0 or above 9 falls to default and adds nothing.
        switch (pictures.size()) {
            case 1: {
                GridLayoutHelper gridLayoutHelper1 = new GridLayoutHelper(1);
                gridLayoutHelper1.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                // One and two pictures both use ratio 2f; from three columns on, the ratio equals
                // the column count.
                gridLayoutHelper1.setAspectRatio(2f);
                SubAdapter picturesAdapter = new SubAdapter(this, gridLayoutHelper1, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            case 2: {
                GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(2);
                gridLayoutHelper2.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                gridLayoutHelper2.setAspectRatio(2f);
                SubAdapter picturesAdapter = new SubAdapter(this, gridLayoutHelper2, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            case 3: {
                GridLayoutHelper gridLayoutHelper3 = new GridLayoutHelper(3);
                gridLayoutHelper3.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                gridLayoutHelper3.setAspectRatio(3f);
                SubAdapter picturesAdapter = new SubAdapter(this, gridLayoutHelper3, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            case 4: {
                GridLayoutHelper gridLayoutHelper4 = new GridLayoutHelper(4);
                gridLayoutHelper4.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                gridLayoutHelper4.setAspectRatio(4f);
                SubAdapter picturesAdapter = new SubAdapter(this, gridLayoutHelper4, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            case 5: {
                OnePlusNLayoutHelperEx layoutHelperEx = new OnePlusNLayoutHelperEx();
                layoutHelperEx.setAspectRatio(2f);
                layoutHelperEx.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                // The first picture gets weight 50 and each of the other four gets 25, so it has
                // twice the share of any single one of them.
                layoutHelperEx.setColWeights(new float[]{50, 25, 25, 25, 25});
                // Each of the five items gets a height of screenWidth pixels at full width,
                // instead of SubAdapter's default of MATCH_PARENT both ways.
                SubAdapter picturesAdapter = new SubAdapter(this, layoutHelperEx, pictures, new VirtualLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, screenWidth));
                adapters.add(picturesAdapter);
            }
            break;
            case 6: {
                GridLayoutHelper gridLayoutHelper6 = new GridLayoutHelper(3);
                gridLayoutHelper6.setAspectRatio(3f);
                gridLayoutHelper6.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                SubAdapter picturesAdapter = new SubAdapter(this, gridLayoutHelper6, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            case 7: {
                LinearLayoutHelper linearLayoutHelper7 = new LinearLayoutHelper();
                linearLayoutHelper7.setAspectRatio(2f);
                linearLayoutHelper7.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                // All seven pictures go into one item, so this block is a single row, not seven
                // grid cells.
                SevenAdapter picturesAdapter = new SevenAdapter(this, linearLayoutHelper7, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            case 8: {
                GridLayoutHelper gridLayoutHelper8 = new GridLayoutHelper(4);
                gridLayoutHelper8.setAspectRatio(4f);
                gridLayoutHelper8.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                SubAdapter picturesAdapter = new SubAdapter(this, gridLayoutHelper8, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            case 9: {
                GridLayoutHelper gridLayoutHelper9 = new GridLayoutHelper(3);
                gridLayoutHelper9.setAspectRatio(3f);
                gridLayoutHelper9.setMargin(CommonUtils.dipToPx(this, 14f),0,CommonUtils.dipToPx(this, 14f),0);
                SubAdapter picturesAdapter = new SubAdapter(this, gridLayoutHelper9, pictures);
                adapters.add(picturesAdapter);
            }
            break;
            default:
        }
    }


    /**
     * Called back by the presenter once the notice is marked read.
     */
    @Override
    public void showSignSuccess() {//标记已读
        Intent intent = new Intent();
        intent.setAction(ReceiverAction.MESSAGE_READ_ACTION);
        intent.putExtra("push_msg_type_key", "5");
        sendBroadcast(intent);
        // putExtra returns the launching intent itself, so the result carries the original msgId
        // as well as the position.
        setResult(RESULT_OK,getIntent().putExtra(POSITION_KEY,position));
        // The footer flips to its received state only if its button was clicked (see
        // updateSignState); otherwise this call leaves it unchanged.
        if (footerAdapter != null) {
            footerAdapter.updateSignState(true);
        }
    }

    @Override
    public void showDetailUnavailable() {  //不存在
        mEmpty.setVisibility(View.VISIBLE);
        // The caller gets the same RESULT_OK and position as after a successful read, even though
        // nothing was loaded.
        setResult(RESULT_OK,getIntent().putExtra(POSITION_KEY,position));
    }

    /**
     * 头部
     */
    public static class HeadAdapter extends DelegateAdapter.Adapter {
        public Context context;
        public LayoutHelper layoutHelper;
        public SchoolMessageDetail detail;

        /**
         * @param context  上下文
         */
        public HeadAdapter(Context context, LayoutHelper helper, SchoolMessageDetail detail) {
            this.context = context;
            this.layoutHelper = helper;
            this.detail = detail;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.view_messagedetail_header_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            //设置header占满空间
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.itemView.setLayoutParams(layoutParams);
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = ((HeadViewHolder) holder);
                headViewHolder.mTvTeacherName.setText(detail.getSenderName());
                 headViewHolder.mTvTime.setText(DateUtils.formatDay(detail.getTime()));
                headViewHolder.mTvContent.setText(detail.getContent());

                // bitmap_student is passed as the placeholder drawable for the avatar load.
                GlideUtil.loadWithPlaceholder(context, detail.getSenderAvatar(), R.drawable.bitmap_student, headViewHolder.mIvTeacherAvatar);
            }
        }


        /**
         * 有多少个itemview
         */
        @Override
        public int getItemCount() {
            return 1;
        }

    }

    /**
     * 全部图片
     */
    public static class SubAdapter extends DelegateAdapter.Adapter {
        public Context context;
        public LayoutHelper layoutHelper;
        public List<String> list;
        public VirtualLayoutManager.LayoutParams layoutParams;

        /**
         * Without explicit params, each cell is MATCH_PARENT in both directions, and the layout
         * helper sets its real size.
         */
        public SubAdapter(Context context, LayoutHelper layoutHelper, List<String> list) {
            this(context, layoutHelper, list, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public SubAdapter(Context context, LayoutHelper layoutHelper, List<String> list, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            this.context = context;
            this.layoutHelper = layoutHelper;
            this.list = list;
            this.layoutParams = layoutParams;
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainViewHolder(LayoutInflater.from(context).inflate(R.layout.view_messagedetail_pics_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MainViewHolder) {
                MainViewHolder mainViewHolder = (MainViewHolder) holder;
                GlideUtil.loadImage(context, list.get(position), mainViewHolder.picView);
                // Each view gets its own copy, so the one layoutParams object held by the adapter
                // is never attached to more than one item view.
                holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));

                mainViewHolder.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MessageImageScannerActivity.class);
                        // The cast succeeds only when the picture list is an ArrayList; any other
                        // List type throws here on click.
                        intent.putStringArrayListExtra("images", (ArrayList<String>) list);
                        // The bound adapter position is captured at bind time. With 9 pictures,
                        // tapping the third cell passes 2.
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {

        }

        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows, so nothing is bound.
            if (list != null && list.size() > 0) {
                return list.size();
            }
            return 0;
        }
    }

    /**
     * 添加附件item
     */
    public static class AttachmentAdapter extends DelegateAdapter.Adapter {
        public Context context;
        public LayoutHelper layoutHelper;
        public SchoolMessageDetail.AttachmentsBean attachment;
        public boolean isFirst;
        public AttachmentAdapter(Context context, LayoutHelper layoutHelper, SchoolMessageDetail.AttachmentsBean attachment,boolean isFirst) {
            this.context = context;
            this.layoutHelper = layoutHelper;
            this.attachment = attachment;
            this.isFirst = isFirst;
        }
        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachmentViewHolder(LayoutInflater.from(context).inflate(R.layout.view_messagedetail_attachment_item, parent, false));
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AttachmentViewHolder) {
                final AttachmentViewHolder mainViewHolder = (AttachmentViewHolder) holder;
                // Runs a database lookup on each bind.
                DownloadFile file = DownloadFileDbImpl.INSTANCE.findFileById(attachment.getId());//数据库中任务
                if(file==null){
                    // With no stored record, a new one is built from the attachment: status 32,
                    // and both size and total size set to the attachment size.
                    DownloadFile newFile = new DownloadFile();
                    newFile.setStatus(32);
                    newFile.setUrl(attachment.getUrl());
                    newFile.setName(attachment.getName());
                    newFile.setAttribute(attachment.getAttribute());
                    newFile.setSize(attachment.getSize());
                    newFile.setTotalSize(attachment.getSize());
                    newFile.setId(attachment.getId());
                    AttachmentViewHolder.getItem(mainViewHolder).setFile(newFile);
                }else {
                    // A stored record is reused as is, except that its id is forced to the
                    // attachment's id.
                    file.setId(attachment.getId());
                    AttachmentViewHolder.getItem(mainViewHolder).setFile(file);
                }
                // Visibility is only ever set to VISIBLE here and never reset, so rows after the
                // first keep whatever the layout declares.
                if (isFirst) {
                    AttachmentViewHolder.getTopGap(mainViewHolder).setVisibility(View.VISIBLE);
                    AttachmentViewHolder.getTopLine(mainViewHolder).setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        public int getItemCount() {
            return 1;
        }
    }


    /**
     * 底部
     */
    public class FooterAdapter extends DelegateAdapter.Adapter {
        public Context context;
        public LayoutHelper layoutHelper;
        public SchoolMessageDetail detail;
        public SchoolNoticeDetailCantract.Presenter presenter;
        public boolean signed = false;
        public boolean clicked = false;

        /**
         * @param context   上下文
         * @param detail    内容Bean
         */
        public FooterAdapter(Context context, LayoutHelper helper, SchoolMessageDetail detail, SchoolNoticeDetailCantract.Presenter presenter) {
            this.context = context;
            this.layoutHelper = helper;
            this.detail = detail;
            this.presenter = presenter;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.view_messagedetail_footer_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // The button is disabled and reads 已接收 when the detail already has a receipt or a
                // click-driven sign has succeeded. Otherwise it stays enabled and sends
                // confirmRead for this message id.
                if (detail.isHasReceipt() || signed) {
                    FooterViewHolder.getButton(footerViewHolder).setEnabled(false);
                    FooterViewHolder.getButton(footerViewHolder).setTextColor(context.getResources().getColor(R.color.c01_50));
                    FooterViewHolder.getButton(footerViewHolder).setText("已接收");
                } else {
                    FooterViewHolder.getButton(footerViewHolder).setEnabled(true);
                    FooterViewHolder.getButton(footerViewHolder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set before the request so that updateSignState accepts
                            // the result that comes back.
                            clicked = true;
                            presenter.confirmRead(detail.getMessageId());
                        }
                    });
                }


            }
        }

        /**
         * 有多少个itemview
         */
        @Override
        public int getItemCount() {
            return 1;
        }

        /**
         * Ignored until the button has been clicked, so showSignSuccess from the automatic
         * mark-read in onCreate does not change the footer. After a click it stores the state and
         * rebinds row 0, the only footer row, which runs onBindViewHolder again.
         */
        public void updateSignState(boolean isSignin) {
            if (clicked) {
                this.signed = isSignin;
                notifyItemChanged(0);
            }
        }
    }

    /**
     * @return 屏幕的宽
     */
    public static int getScreenWidth(NoticeSchoolMessageDetailActivity noticeSchoolMessageDetailActivity) {

        return noticeSchoolMessageDetailActivity.screenWidth;
    }

    /**
     * Holds the single image view of one picture cell.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;

        public MainViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_message_pic);
        }

        public static ImageView getPicView(MainViewHolder input) {
            return input.picView;
        }
    }

    /**
     * The four fields stay package-private because the separate binding class assigns them
     * directly.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.iv_teacher_avatar)
        ImageView mIvTeacherAvatar;
        @BindView(R2.id.tv_teacher_name)
        YxTextView mTvTeacherName;
        @BindView(R2.id.tv_time)
        TextView mTvTime;
        @BindView(R2.id.tv_content)
        TextView mTvContent;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Inner class so adjustHeight can read the enclosing activity's screenWidth.
     */
    public class SevenViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView ivOne;
        public ImageView ivTwo;
        public ImageView ivThree;
        public ImageView ivFour;
        public ImageView ivFive;
        public ImageView ivSix;
        public ImageView ivSeven;

        public SevenViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ivOne = itemView.findViewById(R.id.iv_one);
            ivTwo = itemView.findViewById(R.id.iv_two);
            ivThree = itemView.findViewById(R.id.iv_three);
            ivFour = itemView.findViewById(R.id.iv_four);
            ivFive = itemView.findViewById(R.id.iv_five);
            ivSix = itemView.findViewById(R.id.iv_six);
            ivSeven = itemView.findViewById(R.id.iv_seven);
        }

        public ImageView getIvOne() {
            return ivOne;
        }

        public ImageView getIvTwo() {
            return ivTwo;
        }

        public ImageView getIvThree() {
            return ivThree;
        }

        public ImageView getIvFour() {
            return ivFour;
        }

        public ImageView getIvFive() {
            return ivFive;
        }

        public ImageView getIvSix() {
            return ivSix;
        }

        public ImageView getIvSeven() {
            return ivSeven;
        }

        /**
         * Sets the image height to a quarter of the screen width minus 15dp. For example, at
         * 1080px and density 3 this is 270 - 45 = 225px.
         */
        public void adjustHeight(ImageView imageView) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = NoticeSchoolMessageDetailActivity.getScreenWidth(NoticeSchoolMessageDetailActivity.this) / 4-CommonUtils.dipToPx(context, 15f);
            imageView.setLayoutParams(params);//更改图片的显示高度
        }
    }

    /**
     * Renders exactly one row holding seven image slots. It needs at least seven URLs; with fewer,
     * images.get throws while binding.
     */
    public class SevenAdapter extends DelegateAdapter.Adapter {
        public Context context;
        public LayoutHelper layoutHelper;
        public List<String> images;

        public SevenAdapter(Context context, LayoutHelper layoutHelper, List<String> images) {
            this.context = context;
            this.layoutHelper = layoutHelper;
            this.images = images;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SevenViewHolder(LayoutInflater.from(context).inflate(R.layout.view_message_detail_pics_seven_item, parent, false), context);
        }

        /**
         * Same ArrayList cast rule as in SubAdapter: the cast throws if images is any other List
         * type.
         */
        public final void openImageScanner(int index) {
            Intent intent = new Intent(context, MessageImageScannerActivity.class);
            intent.putStringArrayListExtra("images", (ArrayList<String>) images);
            intent.putExtra("position", index);
            context.startActivity(intent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The row spans the full width and is half the screen width minus 28dp tall. For
            // example, at 1080px and density 3 this is 540 - 84 = 456px.
            VirtualLayoutManager.LayoutParams params = new VirtualLayoutManager.LayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth/2-CommonUtils.dipToPx(context, 28f)));
            holder.itemView.setLayoutParams(params);
            if(holder instanceof SevenViewHolder){
                SevenViewHolder sevenHolder = (SevenViewHolder) holder;
                GlideUtil.loadImage(context, images.get(0), sevenHolder.getIvOne());
                GlideUtil.loadImage(context, images.get(1), sevenHolder.getIvTwo());
                GlideUtil.loadImage(context, images.get(2), sevenHolder.getIvThree());
                GlideUtil.loadImage(context, images.get(3), sevenHolder.getIvFour());
                GlideUtil.loadImage(context, images.get(4), sevenHolder.getIvFive());
                GlideUtil.loadImage(context, images.get(5), sevenHolder.getIvSix());
                GlideUtil.loadImage(context, images.get(6), sevenHolder.getIvSeven());
                // Each slot passes its fixed index, 0 to 6, so the scanner opens on the tapped
                // picture.
                sevenHolder.getIvOne().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SevenAdapter.this.openImageScanner(0);
                    }
                });
                sevenHolder.getIvTwo().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SevenAdapter.this.openImageScanner(1);
                    }
                });
                sevenHolder.getIvThree().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SevenAdapter.this.openImageScanner(2);
                    }
                });
                sevenHolder.getIvFour().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SevenAdapter.this.openImageScanner(3);
                    }
                });
                sevenHolder.getIvFive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SevenAdapter.this.openImageScanner(4);
                    }
                });
                sevenHolder.getIvSix().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SevenAdapter.this.openImageScanner(5);
                    }
                });
                sevenHolder.getIvSeven().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SevenAdapter.this.openImageScanner(6);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }



    /**
     * Holds the receipt button that FooterAdapter enables, disables and relabels.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public YxButton button;

        public FooterViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_submit_get);
        }

        public static YxButton getButton(FooterViewHolder input) {
            return input.button;
        }
    }

    /**
     * Holds the download item plus the top gap and line views, which only the first attachment row
     * shows.
     */
    public static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public DownloadListItem attachmentItem;
        public View topGap;
        public View topLine;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            attachmentItem = itemView.findViewById(R.id.dl_attachment_item);
            topGap = itemView.findViewById(R.id.view_top_gap);
            topLine = itemView.findViewById(R.id.view_top_line);
        }

        public static DownloadListItem getItem(AttachmentViewHolder attachmentViewHolder) {
            return attachmentViewHolder.attachmentItem;
        }

        public static View getTopGap(AttachmentViewHolder attachmentViewHolder) {
            return attachmentViewHolder.topGap;
        }

        public static View getTopLine(AttachmentViewHolder attachmentViewHolder) {
            return attachmentViewHolder.topLine;
        }
    }

}

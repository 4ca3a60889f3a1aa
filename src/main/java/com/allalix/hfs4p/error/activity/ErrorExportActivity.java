/*
 * Lets the user pick one subject and one semester of their wrong-question collection and export
 * them as a book, with export allowed only for members. initViews connects the subject grid, the
 * semester list, the title bar, the recharge area and the export button to listener objects that
 * call back into the activity. exportWrongBook checks the network, the storage and both
 * selections, then shows a choice dialog that is built once and reused; its two options lead to an
 * export with or without answers. updateVipState runs on every resume and on each "vip" recharge
 * event. Those events arrive only between onStart and onStop, while the activity is registered
 * with EventBus.
 */
package com.allalix.hfs4p.error.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs4p.ExportWrongTask;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.WrongSubjectImpl;
import com.allalix.hfs4p.error.adapter.WrongSemesterAdapter;
import com.allalix.hfs4p.error.adapter.WrongSubjectAdapter;
import com.allalix.hfs4p.error.entity.WrongSemester;
import com.allalix.hfs4p.error.entity.WrongSubject;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.FixedHeightRecyclerView;
import com.allalix.ui.ListLayoutManager;
import com.allalix.ui.SpanGridLayoutManager;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.CustomViewDialog;
import com.allalix.ui.dialog.YxAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrorExportActivity extends BaseActivity {
    private static final String TAG = ErrorExportActivity.class.getSimpleName();

    WrongSubjectAdapter subjectAdapter;
    WrongSemesterAdapter semesterAdapter;
    /**
     * Loaded once in initViews and used for both the adapter data and the grid height, so it must
     * be set before computeListHeight runs.
     */
    List<WrongSubject> subjects;
    private YxTitleBar titleBar;
    private FixedHeightRecyclerView subjectList;
    private RecyclerView semesterList;
    private YxButton exportButton;
    private RelativeLayout rechargeArea;
    private TextView payButton;
    /**
     * Built on the first export attempt that passes every check and reused after that, so its
     * listeners are attached only once.
     */
    CustomViewDialog exportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_export);

        initViews();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so recharge events are handled only while the activity
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVipState();
    }

    /**
     * Delivered on the main thread because it changes views; events of any type other than "vip"
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeEvent(ReChargeEvent message) {
        if(TextUtils.equals(message.type, "vip")) {
            updateVipState();
        }
    }


    private void initViews() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new ExportBackClickListener(this));
        titleBar.setRightButton(R.drawable.nav_button_history_selector, new HistoryClickListener(this));

        rechargeArea = (RelativeLayout) findViewById(R.id.recharge_area);
        payButton = (TextView) rechargeArea.findViewById(R.id.pay);
        payButton.setOnClickListener(new PayClickListener(this));

        subjectList = (FixedHeightRecyclerView) findViewById(R.id.lv_content);
        // Four columns; computeListHeight divides the subject count by the same 4, so the two
        // values must change together.
        subjectList.setLayoutManager(new SpanGridLayoutManager(this, 4));
        subjectList.setFocusable(false);

        subjectAdapter = new WrongSubjectAdapter(this, 1);
        subjectList.setAdapter(subjectAdapter);
        subjectAdapter.setEmptyView(findViewById(R.id.tv_nodate_error));

        // subjects must be non-null here, because computeListHeight calls size() on it to fix the
        // grid height before data is bound.
        subjects = WrongSubjectImpl.getInstance().getSubjects();
        subjectList.setFixedHeight(computeListHeight());

        subjectAdapter.setData(subjects);
        subjectAdapter.setOnItemClickListener(new SubjectSelectListener(this));


        semesterList = (RecyclerView) findViewById(R.id.lv_semester);
        semesterList.setLayoutManager(new ListLayoutManager(this));
        semesterList.setFocusable(false);
        semesterAdapter = new WrongSemesterAdapter(this);
        semesterList.setAdapter(semesterAdapter);
        semesterAdapter.setOnItemClickListener(new SemesterSelectListener(this));


        exportButton = (YxButton) findViewById(R.id.export);
        exportButton.setOnClickListener(new ExportClickListener(this));

        if(subjectAdapter.getData() == null) {
            exportButton.setEnabled(false);
        }


    }

    /**
     * 开始导出
     */
    final void exportWrongBook() {
        com.umeng.analytics.c.b(this, "click_questions_wrong_export");

        // The checks run in this order, and each failure shows a toast and stops: Wi-Fi, storage
        // path, subject choice, semester choice.
        if (!Utils.isWifiConnected(this)) {
            Toast.makeText(this, "导出错题本比较耗费流量，请在Wi-Fi下使用", Toast.LENGTH_SHORT).show();
            return;
        }

        String externalStoragePath = Utils.getExternalStoragePath();
        if (TextUtils.isEmpty(externalStoragePath)) {
            Toast.makeText(this, "未发现有效的存储卡", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectAdapter.getSelectedItem() == null) {
            Toast.makeText(this, "请勾选学科", Toast.LENGTH_SHORT).show();
            return;
        }

        if (semesterAdapter.getSelectedItem() == null) {
            Toast.makeText(this, "请勾选学期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (exportDialog == null) {
            CustomViewDialog.Builder builder = new CustomViewDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.export_choise_dialog_layout, null);
            builder.setView(view)
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            exportDialog = builder.create();

            view.findViewById(R.id.no_answer).setOnClickListener(new NoAnswerClickListener(this));

            view.findViewById(R.id.with_answer).setOnClickListener(new WithAnswerClickListener(this));
        }
        exportDialog.show();
    }

    /**
     * Reached through the choice dialog, which exportWrongBook shows only once both selections
     * exist. The task receives four strings: subject name, semester name, storage path, and "true"
     * or "false" for answers.
     */
    private void doExport(boolean withAnswer) {
        String externalStoragePath = Utils.getExternalStoragePath();
        WrongSemester semester = semesterAdapter.getSelectedItem();
        String subjectName = subjectAdapter.getSelectedItem().getSubject();
        String tag = semester.getName();

        new ExportWrongTask(this)
                .execute(subjectName,
                        tag,
                        externalStoragePath,
                        String.valueOf(withAnswer));

        // The selections are read above before they are cleared; both lists are then reset, so the
        // next export needs fresh choices.
        subjectAdapter.clearSelection();
        subjectAdapter.refresh();
        semesterAdapter.clearSelection();
        semesterAdapter.refresh();
    }

    private void showMessage(String message) {

        YxAlertDialog.Builder builder =
                new YxAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }


    /**
     * 根据会员状态切换导出按钮和充值区域
     */
    private void updateVipState() {
        // Members get an enabled export button and no recharge area; everyone else gets a disabled
        // button and the recharge prompt.
        if (UserSession.isVip()) {
            exportButton.setEnabled(true);
            rechargeArea.setVisibility(View.GONE);
        } else {
            exportButton.setEnabled(false);
            rechargeArea.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 计算高度
     */
    private int computeListHeight() {
        // Inflating against rechargeArea without attaching gives the item layout params, which the
        // measure call reads below; the item is only measured and never shown.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(ErrorExportActivity.this)
                .inflate(R.layout.item_error_subject_simple_mode, rechargeArea, false);
        // Unspecified specs let the item take its natural size.
        final int widthMeasureSpec = View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(
                ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                        layout.getPaddingLeft() + layout.getPaddingRight(),
                        layout.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                        layout.getPaddingTop() + layout.getPaddingBottom(),
                        layout.getLayoutParams().height)
        );

        // Example: a measured height of 100 with top and bottom padding of 10 gives 110 here.
        // Seven subjects make ceil(7 / 4) = 2 rows, so the result is 2 * (110 + 10) = 240. Zero
        // subjects give 0 rows and a height of 0.
        int height = layout.getMeasuredHeight() + layout.getPaddingBottom();

        int rowCount = (int) Math.ceil(subjects.size() / 4f);

        height = rowCount * (height + layout.getPaddingTop());
        return height;
    }


}

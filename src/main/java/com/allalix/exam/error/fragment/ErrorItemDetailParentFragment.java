/*
 * Shows all wrong items of one subject from the local WrongDetailImpl store, sorted by exam time
 * with the newest first, and opens at the item whose question id was passed in. onCreate reads the
 * subject and question id from the arguments, initPager builds the adapter and ties page selection
 * to position, and initData fills the pager from the store. loadData refreshes the subject from
 * the network through ErrorTask, reads the store again, and closes the screen when the current
 * position no longer fits the new list.
 */
package com.allalix.exam.error.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.allalix.exam.error.adapter.ErrorItemDetailParentPagerAdapter;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.hfs.Constants;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.room.student.impl.WrongDetailImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;
import com.allalix.yxrequest.wrongItems.entity.WrongItem;

import java.util.Collections;

public class ErrorItemDetailParentFragment extends ErrorItemDetailBaseFragment {

    private String subjectName;
    private String questionId;
    private ErrorItemDetailParentPagerAdapter pagerAdapter;

    /**
     * Passes the subject and question id through arguments, which onCreate reads back before the
     * view is built.
     */
    public static ErrorItemDetailBaseFragment newInstance(String subject, String questionId){
        ErrorItemDetailParentFragment fragment = new ErrorItemDetailParentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject_name",subject);
        bundle.putString("question_id",questionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        details = WrongDetailImpl.instance.listBySubject(subjectName,0);
        // The comparator sorts by descending exam time. For example, times 5, 9 and 7 come out as
        // 9, 7, 5, and equal times keep their relative order.
        Collections.sort(details, (o1, o2) -> {
            return o2.getExamTime() < o1.getExamTime() ? -1 : (o2.getExamTime() == o1.getExamTime() ? 0 : 1);
        });
        // This is a linear search for the requested question. If no item matches, position keeps
        // its current value, which is 0 on first creation.
        int n = 0;
        for(WrongDetail detail:details){
            if(TextUtils.equals(detail.getQuestionId(),questionId)){
                position = n;
                break;
            }
            n++;
        }
        // pagerAdapter already exists here because the base class calls initPager before initData.
        pagerAdapter.setData(details);
        viewPager.setCurrentItem(position,true);
        refreshPageInfo();
    }

    /**
     * Runs before onCreateView, so subjectName and questionId are set by the time initData uses
     * them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        subjectName = bundle.getString("subject_name");
        questionId = bundle.getString("question_id");
    }

    @Override
    protected void initTitleBar() {
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // The left title button closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        titleContainer.setTitle(subjectName);
        helpIcon.setVisibility(View.VISIBLE);
        choiceTypeText.setVisibility(View.GONE);
        helpIcon.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(),WebViewActivity.class);
            intent.putExtra("url", Constants.webUrl("#/paperHelp"));
            startActivity(intent);
        });
    }


    @Override
    protected void initPager() {
        pagerAdapter = new ErrorItemDetailParentPagerAdapter(getChildFragmentManager(),subjectName);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps position in step with swipes as well as button presses, so the counter and
                // buttons follow either.
                position = i;
                refreshPageInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void goNext() {
        // Moves only when a next item exists. For example, with 5 items at position 4, the test 5
        // <= 4 fails and nothing happens, not even the event. position itself is updated later by
        // onPageSelected.
        if(position+1<=details.size()-1){
            UmengEvent.onEvent(getActivity(), "exam_ctxq_Bxyt");
            viewPager.setCurrentItem(position+1,true);
        }
    }

    @Override
    protected void goPrevious() {
        // Same guard at the start: at position 0 the test -1 >= 0 fails and the click does
        // nothing.
        if(position-1>=0){
            UmengEvent.onEvent(getActivity(), "exam_ctxq_Bsyt");
            viewPager.setCurrentItem(position-1,true);
        }
    }

    @Override
    public void loadData() {
        ErrorTask errorTask = new ErrorTask();
        addDisposable(errorTask
                .refreshWrongDetail(subjectName)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<WrongItem>>() {
                    @Override
                    public void onValue(YxHttpResult<WrongItem> result) {
                        if(result != null && result.isSuccess()){
                            // After a successful refresh, the list is read again from the store
                            // and sorted the same way as in initData, so indexes mean the same
                            // thing as before.
                            details = WrongDetailImpl.instance.listBySubject(subjectName,0);
                            Collections.sort(details, (o1, o2) -> {
                                return o2.getExamTime() < o1.getExamTime() ? -1 : (o2.getExamTime() == o1.getExamTime() ? 0 : 1);
                            });
                            // The old position is kept across the refresh. For example, if the
                            // list shrank to 3 items while position was 3, the activity finishes
                            // instead of showing a missing page.
                            if(details == null || details.size()<=position){
                                getActivity().finish();
                            }else {
                                pagerAdapter.setData(details);
                                viewPager.setCurrentItem(position,true);
                                refreshPageInfo();
                            }
                        }
                    }
                }));
    }

}

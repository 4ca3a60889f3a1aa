/*
 * Base class for a screen that pages through a list of wrong-item details, with a title bar, a
 * ViewPager, a page counter and previous/next buttons. onCreateView inflates the shared layout
 * only once and then calls initViews, which calls initTitleBar and then initPager, and after that
 * calls initData. Subclasses can therefore rely on their pager adapter existing when their data
 * loads. The field position holds the current index, and refreshPageInfo copies it into the
 * counter and the enabled state of the buttons; subclasses move it through goNext and goPrevious.
 */
package com.allalix.exam.error.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import java.util.ArrayList;
import java.util.List;

public abstract class ErrorItemDetailBaseFragment extends BaseFragment implements View.OnClickListener{

    protected YxTitleContainer titleContainer;
    protected TextView choiceTypeText;
    protected ImageView helpIcon;
    protected ViewPager viewPager;
    private TextView pageNumberText;
    private TextView lastButton;
    private TextView nextButton;
    /**
     * Replaced as a whole by subclasses and by setDetails rather than changed in place;
     * refreshPageInfo reads its size.
     */
    protected List<WrongDetail> details = new ArrayList<>();
    protected int position;
    private View rootView;

    protected abstract void initData();
    protected abstract void initTitleBar();
    protected abstract void initPager();
    public abstract void loadData();
    protected abstract void goNext();
    protected abstract void goPrevious();

    /**
     * Needs the views from initViews, so it works only after onCreateView. Example: position 2 of
     * 5 items shows "3/5" with both buttons enabled, and position 4 shows "5/5" with next
     * disabled.
     */
    protected void refreshPageInfo() {
        String pageNumber = position+1 + "/" + details.size();
        pageNumberText.setText(pageNumber);
        lastButton.setEnabled(position != 0);
        nextButton.setEnabled(position != details.size()-1);
    }

    /**
     * Swaps the list but leaves position as it is, so the caller must keep position within the new
     * size.
     */
    public void setDetails(List<WrongDetail> details, boolean hasSort) {
        this.details = details;
        refreshPageInfo();
    }

    public List<WrongDetail> getDetails(){
        return details;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    private void initViews(){
        titleContainer = rootView.findViewById(R.id.title);
        choiceTypeText = rootView.findViewById(R.id.tv_choice_type);
        helpIcon = rootView.findViewById(R.id.help_iv);
        viewPager = rootView.findViewById(R.id.view_pager);
        pageNumberText = rootView.findViewById(R.id.page_number);
        lastButton = rootView.findViewById(R.id.last);
        nextButton = rootView.findViewById(R.id.next);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The title bar and the pager are set up before onCreateView calls initData, which fills
        // the pager.
        initTitleBar();
        initPager();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            goNext();
        } else if (id == R.id.last) {
            goPrevious();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views are found and data is loaded only on
        // the first call; later calls return the same view.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_error_item_detail_base,container,false);
            initViews();
            initData();
        }
        return rootView;
    }
}

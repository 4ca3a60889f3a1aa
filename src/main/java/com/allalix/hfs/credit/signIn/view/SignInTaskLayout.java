/*
 * Inflates a seven-day sign-in strip and fills each day's cell from a CreditSignInState. initViews
 * collects the seven day containers in day order. setSignInTask walks the reward list in step with
 * those containers and picks each cell's background, icon, received badge and label. The
 * firstPending flag, shared across the loop, marks the first day not yet received so that cell
 * alone can get the "today" background.
 */
package com.allalix.hfs.credit.signIn.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.credit.R;
import com.allalix.yxrequest.tasks.entity.CreditSignInDayReward;
import com.allalix.yxrequest.tasks.entity.CreditSignInState;

import java.util.ArrayList;
import java.util.List;

public class SignInTaskLayout extends LinearLayout {

    private List<View> itemViews;
    private boolean firstPending = true;

    public SignInTaskLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor calls initViews, and the other two chain into it, so every
        // instance has its seven item views.
        initViews(context);
    }

    public SignInTaskLayout(Context context) {
        this(context, null);
    }

    public SignInTaskLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        itemViews = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.layout_sign_in_task, this, true);
        // The order of these additions maps reward index 0 to 6 onto the day cells, so it must
        // match the order of the rewards.
        itemViews.add(findViewById(R.id.first_day_ll));
        itemViews.add(findViewById(R.id.second_day_ll));
        itemViews.add(findViewById(R.id.third_day_ll));
        itemViews.add(findViewById(R.id.fourth_day_ll));
        itemViews.add(findViewById(R.id.fifth_day_ll));
        itemViews.add(findViewById(R.id.sixth_day_ll));
        itemViews.add(findViewById(R.id.seventh_day_ll));
    }

    public void setSignInTask(CreditSignInState creditSignInState) {
        if (creditSignInState != null) {
            List<CreditSignInDayReward> rewardList = creditSignInState.getRewards();
            if (rewardList != null && rewardList.size() != 0) {
                // A list of any length other than seven is ignored entirely and the previous
                // display stays. This also keeps itemViews.get(i) in range.
                if (rewardList.size() != 7) return;
                // The flag is reset so that every call picks its own first pending day.
                firstPending = true;
                for (int i = 0; i < rewardList.size(); i++) {
                    CreditSignInDayReward creditSignInDayReward = rewardList.get(i);
                    View itemView = itemViews.get(i);
                    ImageView iconIv = (ImageView) itemView.findViewById(R.id.reward_icon_iv);
                    TextView nameTv = (TextView) itemView.findViewById(R.id.reward_name_tv);
                    ImageView statusIconIv = (ImageView) itemView.findViewById(R.id.reward_receive_status_icon_iv);
                    RelativeLayout itemRl = (RelativeLayout) itemView.findViewById(R.id.item_rl);
                    // A received day gets the disabled background, the visible status badge and
                    // the disabled icon. The icon is a chest when a bonus box is present and
                    // points otherwise.
                    if (creditSignInDayReward.isHadReceived()) {
                        itemRl.setBackgroundResource(R.drawable.bg_sign_in_task_item_disable);
                        statusIconIv.setVisibility(VISIBLE);
                        if (creditSignInDayReward.getBonusBox() == null) {
                            iconIv.setImageResource(R.drawable.jfsc_icon_jifen_disabled);
                        } else {
                            iconIv.setImageResource(R.drawable.jfsc_icon_baoxiang_disabled);
                        }
                    } else {
                        statusIconIv.setVisibility(GONE);
                        // Only the first day not yet received reaches this branch. If today's
                        // reward is already taken it looks like the other pending days; otherwise
                        // it gets check_bg_theday. For example, with days 1 to 3 received and
                        // today not yet claimed, day 4 gets check_bg_theday and days 5 to 7 get
                        // the able background.
                        if (firstPending){
                            if(creditSignInState.isTodayHadReceived()){
                                itemRl.setBackgroundResource(R.drawable.bg_sign_in_task_item_able);
                            }else {
                                itemRl.setBackgroundResource(R.drawable.check_bg_theday);
                            }
                            firstPending = false;
                        }else {
                            itemRl.setBackgroundResource(R.drawable.bg_sign_in_task_item_able);
                        }

                        if (creditSignInDayReward.getBonusBox() == null) {
                            iconIv.setImageResource(R.drawable.jfsc_icon_jifen_default);
                        } else {
                            iconIv.setImageResource(R.drawable.jfsc_icon_baoxiang_default);
                        }
                    }
                    // A bonus box gives the label "宝箱"; otherwise the label is the point number
                    // followed by "积分", so 10 points gives "10积分".
                    if (creditSignInDayReward.getBonusBox() == null) {
                        nameTv.setText(creditSignInDayReward.getPointNumber() + "积分");
                    } else {
                        nameTv.setText("宝箱");
                    }
                }
            }
        }
    }
}

/*
 * Declares the entry points another module reaches through ARouter's IProvider: setting up and
 * refreshing the module, holding the user's token and login data, and opening screens or building
 * fragments for a subject or URL. The interface itself fixes no order of calls.
 */
package com.allalix.fudao.api.fudao;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject;

public interface FudaoApi extends IProvider {
    void initialize(Context context);

    void setDebug(boolean debug);

    void refresh();

    boolean isLogin();

    void setUserToken(String token);

    String getUserToken();

    String getSchoolId();

    String getCurrentUserId();

    void clearUserData();

    void openFudao(FragmentActivity activity);

    void openHelpCenter(Context context);

    void setSilentMode(boolean mode);

    Fragment getFragmentByUrl(String url);

    Fragment createSubjectFragment(
            int subjectId,
            Subject subject,
            int businessCode
    );

    String getVersionName();

}

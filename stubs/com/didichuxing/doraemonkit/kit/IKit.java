// Stand-in for DoraemonKit (com.didichuxing.doraemonkit): the kit interface the code implements.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public interface IKit {
    int getCategory();

    int getName();

    int getIcon();

    void onClick(Context context);

    void onAppInit(Context context);
}

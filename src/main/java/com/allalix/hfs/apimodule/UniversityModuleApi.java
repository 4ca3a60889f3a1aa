/*
 * Declares a routed ARouter service that supplies a non-null Kodein module of dependency bindings.
 */
package com.allalix.hfs.apimodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.github.salomonbrys.kodein.Kodein;

import org.jetbrains.annotations.NotNull;

public interface UniversityModuleApi extends IProvider {

    @NotNull
    Kodein.Module getKodeinModule();

}

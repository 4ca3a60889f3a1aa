/*
 * Holds its view and, when load is called, asks the view to load through onLoad. It makes no
 * network request and keeps no state beyond the view reference.
 */
package com.allalix.career.simulationfill.presenter;

import com.allalix.career.simulationfill.contract.AdmissionsMajorPresent;
import com.allalix.career.simulationfill.contract.AdmissionsMajorView;

import org.jetbrains.annotations.NotNull;

public final class AdmissionsMajorPresenter implements AdmissionsMajorPresent {

    @NotNull
    public final AdmissionsMajorView view;

    @Override
    public void load() {
        view.onLoad();
    }

    @NotNull
    public final AdmissionsMajorView getView() {
        return this.view;
    }

    public AdmissionsMajorPresenter(@NotNull AdmissionsMajorView view) {
        super();
        this.view = view;
    }
}

/*
 * Implements the ensure callback by sorting the controller's supplier list in natural order and
 * then handing control back through finishEnsure.
 */
package com.wj.mobads.manager.center;

import com.wj.mobads.manager.itf.BaseEnsureListener;

import java.util.Collections;

public final class EnsureSortListener implements BaseEnsureListener {

    public final AdController owner;

    public EnsureSortListener(AdController owner) {
        this.owner = owner;
    }

    @Override
    public final void ensure() {
        // A failed sort is only logged, and finishEnsure still runs with the list as the sort left
        // it.
        try {
            Collections.sort(owner.supplierList);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        owner.finishEnsure();
    }
}

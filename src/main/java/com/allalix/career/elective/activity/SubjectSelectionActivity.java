/*
 * Lets the user pick up to three of six subjects and passes the picks to
 * ElectiveQueryResultActivity. Each subject has a boolean flag, a lazily found TextView and a
 * click handler. The handler toggles the flag, adds or removes a matching SubjectQuery in
 * selectedSubjects, and recolours the label. The flags and the list must change together, because
 * handlers read the flag to choose between add and remove while canAddSubject counts the list. The
 * search button sends the list as a Serializable extra.
 */
package com.allalix.career.elective.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalix.button.YxButton;
import com.allalix.career.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.utils.extensions.ViewExtKt;
import com.allalix.yxrequest.career.elective.entity.SubjectQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubjectSelectionActivity extends BaseActivity {
	
	/**
	 * True while physics is in selectedSubjects; the five flags below follow the same rule for
	 * their own subjects.
	 */
	public boolean physicsSelected;
	
	public boolean chemistrySelected;
	
	public boolean biologySelected;
	
	public boolean geographySelected;
	
	public boolean historySelected;
	
	public boolean politicsSelected;
	@NotNull
    public final List<SubjectQuery> selectedSubjects = (new ArrayList());
	@NotNull
    public final Lazy physicsLazy = LazyKt.lazy(() -> {
        return findPhysicsView(this);
    });
	@NotNull
    public final Lazy chemistryLazy = LazyKt.lazy(() -> {
        return findChemistryView(this);
    });
	@NotNull
    public final Lazy biologyLazy = LazyKt.lazy(() -> {
        return findBiologyView(this);    
    });
	@NotNull
    public final Lazy geographyLazy = LazyKt.lazy(() -> {
        return findGeographyView(this);
    });
	@NotNull
    public final Lazy historyLazy = LazyKt.lazy(() -> {
        return findHistoryView(this);
    });
	@NotNull
    public final Lazy politicsLazy = LazyKt.lazy(() -> {
        return findPoliticsView(this);
    });
	@NotNull
    public final Lazy searchButtonLazy = LazyKt.lazy(() -> {
        return findSearchButton(this);
    });

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any getter below runs, since each getter triggers its lazy
		// lookup.
		this.setContentView(R.layout.activity_subject_selection);
		ViewExtKt.onClick(this.getPhysicsTv(), new Function1<View, Unit>() {
			public final Unit invoke(@NotNull View it) {
				// Deselecting never consults canAddSubject, so a subject can always be removed
				// even when three are chosen.
				if(physicsSelected) {
					// List.remove(Object) finds the stored entry through SubjectQuery's equality,
					// because this is a new instance carrying the same two strings.
					selectedSubjects.remove(new SubjectQuery("物理", "physics"));
					getPhysicsTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.c12));
					physicsSelected = false;
				} else if(canAddSubject()) {
					selectedSubjects.add(new SubjectQuery("物理", "physics"));
					// Colour r25 marks a selected label and c12 an unselected one; every handler
					// uses this same pairing.
					getPhysicsTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.r25));
					physicsSelected = true;
				}
				return Unit.INSTANCE;
			}
		});
		// Same toggle as physics, applied to chemistry; the other four handlers repeat it with
		// their own strings, flags and views.
		ViewExtKt.onClick(this.getChemistryTv(), new Function1<View, Unit>() {
			public final Unit invoke(@NotNull View it) {
				if(chemistrySelected) {
					selectedSubjects.remove(new SubjectQuery("化学", "chemistry"));
					getChemistryTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.c12));
					chemistrySelected = false;
				} else if(canAddSubject()) {
					selectedSubjects.add(new SubjectQuery("化学", "chemistry"));
					getChemistryTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.r25));
					chemistrySelected = true;
				}
				return Unit.INSTANCE;
			}
		});
		ViewExtKt.onClick(this.getBiologyTv(), new Function1<View, Unit>() {
			public final Unit invoke(@NotNull View it) {
				if(biologySelected) {
					selectedSubjects.remove(new SubjectQuery("生物", "biology"));
					getBiologyTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.c12));
					biologySelected = false;
				} else if(canAddSubject()) {
					selectedSubjects.add(new SubjectQuery("生物", "biology"));
					getBiologyTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.r25));
					biologySelected = true;
				}
				return Unit.INSTANCE;
			}
		});
		ViewExtKt.onClick(this.getGeographyTv(), new Function1<View, Unit>() {
			public final Unit invoke(@NotNull View it) {
				if(geographySelected) {
					selectedSubjects.remove(new SubjectQuery("地理", "geography"));
					getGeographyTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.c12));
					geographySelected = false;
				} else if(canAddSubject()) {
					selectedSubjects.add(new SubjectQuery("地理", "geography"));
					getGeographyTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.r25));
					geographySelected = true;
				}
				return Unit.INSTANCE;
			}
		});
		ViewExtKt.onClick(this.getHistoryTv(), new Function1<View, Unit>() {
			public final Unit invoke(@NotNull View it) {
				if(historySelected) {
					selectedSubjects.remove(new SubjectQuery("历史", "history"));
					getHistoryTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.c12));
					historySelected = false;
				} else if(canAddSubject()) {
					selectedSubjects.add(new SubjectQuery("历史", "history"));
					getHistoryTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.r25));
					historySelected = true;
				}
				return Unit.INSTANCE;
			}
		});
		ViewExtKt.onClick(this.getPoliticsTv(), new Function1<View, Unit>() {
			public final Unit invoke(@NotNull View it) {
				if(politicsSelected) {
					selectedSubjects.remove(new SubjectQuery("政治", "politics"));
					getPoliticsTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.c12));
					politicsSelected = false;
				} else if(canAddSubject()) {
					selectedSubjects.add(new SubjectQuery("政治", "politics"));
					getPoliticsTv().setTextColor(ContextCompat.getColor(SubjectSelectionActivity.this, R.color.r25));
					politicsSelected = true;
				}
				return Unit.INSTANCE;
			}
		});
		ViewExtKt.onClick(this.getSearchButton(), new Function1<View, Unit>() {
			public final Unit invoke(@NotNull View it) {
				// No minimum is checked here, so the list may hold zero to three subjects. It is
				// passed under the key key_selection_subject, and the Serializable cast holds
				// because the field is an ArrayList.
				SubjectSelectionActivity.this.startActivity((new Intent(SubjectSelectionActivity.this, ElectiveQueryResultActivity.class)).putExtra("key_selection_subject", (Serializable) selectedSubjects));
				return Unit.INSTANCE;
			}
		});
	}
	
	/**
	 * Each getter unwraps its matching Lazy; the first call performs the lookup, and later calls
	 * return the cached view.
	 */
	public final TextView getPhysicsTv() {
		Lazy lazy = this.physicsLazy;
		TextView textView = (TextView) lazy.getValue();
		return textView;
	}
	
	public final TextView getChemistryTv() {
		Lazy lazy = this.chemistryLazy;
		TextView textView = (TextView) lazy.getValue();
		return textView;
	}
	
	public final TextView getBiologyTv() {
		Lazy lazy = this.biologyLazy;
		TextView textView = (TextView) lazy.getValue();
		return textView;
	}
	
	public final TextView getGeographyTv() {
		Lazy lazy = this.geographyLazy;
		TextView textView = (TextView) lazy.getValue();
		return textView;
	}
	
	public final TextView getHistoryTv() {
		Lazy lazy = this.historyLazy;
		TextView textView = (TextView) lazy.getValue();
		return textView;
	}
	
	public final TextView getPoliticsTv() {
		Lazy lazy = this.politicsLazy;
		TextView textView = (TextView) lazy.getValue();
		return textView;
	}
	
	public final YxButton getSearchButton() {
		Lazy lazy = this.searchButtonLazy;
		YxButton button = (YxButton) lazy.getValue();
		return button;
	}
	
	/**
	 * Example: with physics, chemistry and history chosen, the size is 3, so a tap on biology
	 * fails this check and shows the limit toast. After one subject is deselected, the size is 2
	 * and the check passes.
	 */
	public final boolean canAddSubject() {
		boolean canAdd;
		if(this.selectedSubjects.size() < 3) {
			canAdd = true;
		} else {
			showToast("最多只能选三个选科哦！");
			canAdd = false;
		}

		return canAdd;
	}
	
	/**
	 * Each finder casts the result of findViewById to the expected widget type, so a layout with
	 * another widget type under that id would throw ClassCastException on first access.
	 */
	public static TextView findPhysicsView(SubjectSelectionActivity activity) {
		return (TextView) activity.findViewById(R.id.physicsTv);
	}
	
	public static TextView findChemistryView(SubjectSelectionActivity activity) {
		return (TextView) activity.findViewById(R.id.chemistryTv);
	}
	
	public static TextView findBiologyView(SubjectSelectionActivity activity) {
		return (TextView) activity.findViewById(R.id.biologyTv);
	}
	
	public static TextView findGeographyView(SubjectSelectionActivity activity) {
		return (TextView) activity.findViewById(R.id.geographyTv);
	}
	
	public static TextView findHistoryView(SubjectSelectionActivity activity) {
		return (TextView) activity.findViewById(R.id.historyTv);
	}
	
	public static TextView findPoliticsView(SubjectSelectionActivity activity) {
		return (TextView) activity.findViewById(R.id.politicsTv);
	}
	
	public static YxButton findSearchButton(SubjectSelectionActivity activity) {
		return (YxButton) activity.findViewById(R.id.searchBt);
	}
}

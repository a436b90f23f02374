/*
 * A frame layout that serves as a checkable answer option. Checking it refreshes its drawable
 * state and copies the checked value to any direct Checkable children. Once set, the right and
 * wrong marks take priority over the checked look when the state is built, and the readonly flag
 * freezes the checked value.
 */
package com.evrovo.wys.book.listenExercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.evrovo.wys.R;

public class ExerciseOptionView extends FrameLayout implements Checkable {
	private boolean checked;
	private boolean right;
	private boolean wrong;
	private boolean readonly = false;

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// While readonly, checks from the grid or from toggle() are dropped, so the value must be
		// set before the view is locked.
		if(readonly){
			return;
		}
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			for (int i = 0, z = getChildCount(); i < z; i++) {
				View v = getChildAt(i);
				if (v instanceof Checkable)
					((Checkable) v).setChecked(checked);
			}
		}
	}

	public ExerciseOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		checked = false;
		right = false;
		wrong = false;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is enough because at most one custom state is merged, chosen in the order
		// right, then wrong, then checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (right) {
			mergeDrawableStates(drawableState, STATE_RIGHT);
		} else if (wrong) {
			mergeDrawableStates(drawableState, STATE_WRONG);
		} else if (checked) {
			mergeDrawableStates(drawableState, STATE_SELECTED);
		}
		return drawableState;
	}

	private static final int[] STATE_SELECTED = { R.attr.state_select };
	private static final int[] STATE_RIGHT = { R.attr.state_right };
	private static final int[] STATE_WRONG = { R.attr.state_wrong };


	public void setReadonly(boolean flag){
		readonly = flag;
	}

	public void setIsRight(){
		right = true;
		refreshDrawableState();
	}

	public void setIsWrong(){
		wrong = true;
		refreshDrawableState();
	}
}

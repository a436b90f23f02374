/*
 * Abstract fragment contract for exercise pages: reset playback, report the user's answer and show
 * the play state.
 */
package com.evrovo.wys.book.listenExercise;

import android.support.v4.app.Fragment;

public abstract class ListenExerciseBaseFragment extends Fragment {

    abstract void resetPlayer();
    abstract String getUserAnswer();
    abstract void setPlaying(boolean isPlaying);


}

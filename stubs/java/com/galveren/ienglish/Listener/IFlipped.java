// Stand-in for the reader SDK's IFlipped service (the SDK, a host program, is not served): the
// state of a book on this device, and opening a book or one of its modules in the reader's screen.
package com.galveren.ienglish.Listener;

import android.app.Activity;
import android.content.Context;

import com.galveren.flippedjxb.sdk.Help.FlippedConstans;
import com.galveren.flippedjxb.sdk.Listener.ModuleListener;
import com.galveren.flippedjxb.sdk.data.FileState;

public interface IFlipped {

    FileState getBookState(Context context, String bookId);

    void openBook(Activity activity, String bookId, OpenListener listener);

    void openBook(Activity activity, String bookId, FlippedConstans.OPENBOOK_TYPE type, ModuleListener listener);

    void openVideo(Activity activity, String bookId, String unitId, String name, ModuleListener listener);

    void openTape(Activity activity, String bookId, String unitId, String name, ModuleListener listener);

    void openSpeechByTest(Activity activity, String bookId, String unitId, String name, ModuleListener listener);

    void openSpeechByPractice(Activity activity, String bookId, String unitId, String name, ModuleListener listener);

    void openSpeechByTalk(Activity activity, String bookId, String unitId, String name, ModuleListener listener);
}

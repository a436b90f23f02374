// Stand-in for the reader SDK's entry point Flippedjxb (the SDK, a host program that opens its own
// reader screens, is not served). getService hands out the host's IFlipped and IUser. A book's
// state comes from the files the app downloaded with FlippedjxbFile. Opening a book that is there
// starts ReaderActivity and reports success; one that is not there reports an error. Opening a
// module always starts ReaderActivity, which downloads the module's files first when they are
// missing. The reader keeps no session of its own, so signing a user in changes nothing.
package com.galveren.ienglish.entrance;

import android.app.Activity;
import android.content.Context;

import com.galveren.flippedjxb.sdk.Help.FlippedConstans;
import com.galveren.flippedjxb.sdk.Listener.ModuleListener;
import com.galveren.flippedjxb.sdk.data.FileState;
import com.galveren.flippedjxb.sdk.data.FlippedjxbFile;
import com.galveren.ienglish.Listener.IFlipped;
import com.galveren.ienglish.Listener.IUser;
import com.galveren.ienglish.Listener.OpenListener;

public class Flippedjxb {

    public static final int ERROR_NOT_DOWNLOADED = 1;

    private static final Host HOST = new Host();

    public static <T> T getService(Class<T> service) {
        return service.cast(HOST);
    }

    private static class Host implements IFlipped, IUser {

        @Override
        public void loginByPhoneAndUserID(String phone, String userId) {
        }

        @Override
        public FileState getBookState(Context context, String bookId) {
            return FlippedjxbFile.getState(context, bookId);
        }

        @Override
        public void openBook(Activity activity, String bookId, OpenListener listener) {
            if (getBookState(activity, bookId) == FileState.UNZIPSUCCESS) {
                ReaderActivity.start(activity, bookId, "book");
                listener.onSuccess();
            } else {
                listener.onError(ERROR_NOT_DOWNLOADED, "the book is not downloaded");
            }
        }

        @Override
        public void openBook(Activity activity, String bookId, FlippedConstans.OPENBOOK_TYPE type, ModuleListener listener) {
            if (getBookState(activity, bookId) == FileState.UNZIPSUCCESS) {
                ReaderActivity.start(activity, bookId, "book");
                listener.onSuccess();
            } else {
                listener.onError(ERROR_NOT_DOWNLOADED, "the book is not downloaded");
            }
        }

        private void openModule(Activity activity, String bookId, String module, ModuleListener listener) {
            ReaderActivity.start(activity, bookId, module);
            listener.onSuccess();
        }

        @Override
        public void openVideo(Activity activity, String bookId, String unitId, String name, ModuleListener listener) {
            openModule(activity, bookId, "video", listener);
        }

        @Override
        public void openTape(Activity activity, String bookId, String unitId, String name, ModuleListener listener) {
            openModule(activity, bookId, "tape", listener);
        }

        @Override
        public void openSpeechByTest(Activity activity, String bookId, String unitId, String name, ModuleListener listener) {
            openModule(activity, bookId, "speech test", listener);
        }

        @Override
        public void openSpeechByPractice(Activity activity, String bookId, String unitId, String name, ModuleListener listener) {
            openModule(activity, bookId, "speech practice", listener);
        }

        @Override
        public void openSpeechByTalk(Activity activity, String bookId, String unitId, String name, ModuleListener listener) {
            openModule(activity, bookId, "role play", listener);
        }
    }
}

// Stand-in for the reader SDK's IUser service (the SDK, a host program, is not served): signs the
// app's user in to the reader.
package com.galveren.ienglish.Listener;

public interface IUser {

    void loginByPhoneAndUserID(String phone, String userId);
}

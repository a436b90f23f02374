package com.evrovo.wys.me.user;

/**
 * The user's real-name record (obj of the contact-info requests). The screens that receive it
 * read none of its fields yet.
 */
public class UserRealItem {
}

/*
 * Serializable entry for one exercise in the module list, filled from the server's JSON array.
 */
package com.evrovo.wys.book.listenExercise;

import java.io.Serializable;

/**
 听力练习列表项
 */
public class ListenExerciseListItem implements Serializable{
    /** 训练id */
    public String id;
    /** 训练名称*/
    public String name;
    public String quantity;

}

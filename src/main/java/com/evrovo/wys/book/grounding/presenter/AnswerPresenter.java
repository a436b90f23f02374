/*
 * Declares one call that loads the practice units belonging to a book id.
 */
package com.evrovo.wys.book.grounding.presenter;

/**
 * 读取配套练习的单元
 */
public interface AnswerPresenter {

    void loadUnits(String bookId);
}

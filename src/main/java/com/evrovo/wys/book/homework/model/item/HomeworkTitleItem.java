/*
 * Fills the base fields it needs (unit id, unit name and name) through the inherited setters and
 * keeps a book id and book name itself, of which only the name is exposed.
 */
package com.evrovo.wys.book.homework.model.item;

/**
 * 作业列表里一组作业（同一单元、同一模块）的标题行：书名、单元名与模块名。只在列表中显示，不随作业发布。
 */
public class HomeworkTitleItem extends BaseHomeworkItem {
    private String bookId;
    private String bookName;

    public HomeworkTitleItem(String bookId, String unitId, String bookName, String unitName, String name) {
        this.bookId = bookId;
        this.bookName = bookName;
        setUnitId(unitId);
        setUnitName(unitName);
        setName(name);
    }

    public String getBookName() {
        return bookName;
    }
}

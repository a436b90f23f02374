/*
 * A news detail: everything a list entry carries plus the article body as HTML in content.
 */
package com.evrovo.wys.news;

/**
 * 资讯详情：列表的一条（标题、摘要、日期）加上正文（HTML）
 */
public class NewsItem extends NewsListItem {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

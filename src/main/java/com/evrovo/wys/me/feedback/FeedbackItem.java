package com.evrovo.wys.me.feedback;

/**
 * A feedback the user sent and the reply to it (empty until answered), from obj of
 * feedback/getFeedbackList.
 */
public class FeedbackItem {
    private String content;
    private String reContent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReContent() {
        return reContent;
    }

    public void setReContent(String reContent) {
        this.reContent = reContent;
    }
}

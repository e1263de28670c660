/*
 * Holds a title and a text for one scene entry, both set at construction and changeable later.
 */
package app.util;

/**
 * <p>场景入口的一项：标题与说明</p>
 */
public class SceneItem {

    private String title;
    private String content;

    public SceneItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    /**
     * setDesc replaces the text that getContent returns.
     */
    public void setDesc(String desc) {
        this.content = desc;
    }
}

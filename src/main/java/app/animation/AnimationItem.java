/*
 * One animation entry holding id, thumbnail, preview and video strings plus a free flag. The int
 * constructor serves entries parsed from the server and stores the id as text. The no-argument
 * constructor plus the setters builds bundled asset entries.
 */
package app.animation;

public class AnimationItem {

    public String id;
    public String thumb;
    public String preview;
    public String video;
    public boolean free;

    /**
     * The id is converted to text, so an id of 42 is stored as "42".
     */
    public AnimationItem(int id, String preview, String thumb, String video, boolean free){
        this.id = Integer.toString(id);
        this.preview = preview;
        this.thumb = thumb;
        this.video = video;
        this.free = free;
    }

    public AnimationItem() {

    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo() {
        return video;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}

/*
 * A titled list of animation items. setItems stores the given list itself, so later changes to
 * that list show through getItems.
 */
package app.animation;

import java.util.ArrayList;

public class AnimationCategory {

    public String title;
    public ArrayList<AnimationItem> items = new ArrayList<>();

    public ArrayList<AnimationItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<AnimationItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

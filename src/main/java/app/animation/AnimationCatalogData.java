/*
 * Wraps the map from category name to items built from the server JSON; the map is held by
 * reference, not copied.
 */
package app.animation;

import java.util.ArrayList;
import java.util.Map;

public class AnimationCatalogData {

  private Map<String, ArrayList<AnimationItem>> categories;

  public AnimationCatalogData(Map<String, ArrayList<AnimationItem>> categories) {
    this.categories = categories;
  }

  public Map<String, ArrayList<AnimationItem>> getCategories() {
    return categories;
  }
}

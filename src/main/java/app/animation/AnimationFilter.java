/*
 * Four filter constants, whose ordinals run from 0 for Free to 3 for ViewAll.
 */
package app.animation;

public enum AnimationFilter {
  Free,
  Pro,
  Downloaded,
  ViewAll
}

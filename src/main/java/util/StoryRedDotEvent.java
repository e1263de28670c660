package util;

/** Something new is in the novels: the news page marks the novels tab with a red dot. */
public class StoryRedDotEvent {
}

package model;

/** The game's share request (JSON), with the two fields the bridge reads. */
public class ShareRequest {
    public String packageName;
    public String text;
}

package webbridge;

public final class WebMessageFlags {
    public static int value;
}

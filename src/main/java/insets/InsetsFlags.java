package insets;

public final class InsetsFlags {
    public static int value;
}

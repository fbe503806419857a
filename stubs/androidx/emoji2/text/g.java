// Stand-in for emoji2's EmojiCompat.Config: carries the metadata loader (b).
package androidx.emoji2.text;

public class g {
    public final j_2 b;

    public g(j_2 b) {
        this.b = b;
    }
}

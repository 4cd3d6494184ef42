package blur;

/** Told how far a title bar's blur (or its divider) has faded in as the content under it scrolls. */
public interface BlurAlphaCallback {
    void onAlphaChanged(float alpha);

    void onProgressChanged(float progress);
}

package render;

/** What a GLRenderView draws with; GLRenderView.setRender takes it. */
public interface GLRenderCallback {
}

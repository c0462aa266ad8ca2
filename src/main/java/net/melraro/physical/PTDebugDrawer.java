/*
 * Draws debug geometry and labels with libGDX: lines and triangle outlines go through a
 * ShapeRenderer kept in Line mode, and text goes through a SpriteBatch and BitmapFont created on
 * first use. setCamera or setViewport must run before any drawing, since it sets the projection
 * and opens the shape batch that drawText briefly closes and reopens. dispose frees each resource
 * only while this class still owns it; passing one in through a setter drops ownership.
 */
package net.melraro.physical;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.Viewport;

public class PTDebugDrawer {
    private static final String TAG = "PTDebugDrawer";

    private Camera camera;

    private SpriteBatch spriteBatch;

    private BitmapFont font;

    private ShapeRenderer shapeRenderer = new ShapeRenderer();

    /**
     * Cleared by setShapeRenderer; while false, dispose and later setter calls leave the renderer
     * to whoever supplied it.
     */
    private boolean ownsShapeRenderer = true;

    private boolean ownsSpriteBatch = true;

    private boolean ownsFont = true;

    private int counter = 0;

    private Viewport viewport;

    /**
     * Begins a Line batch on every call and does not end it, so the draw calls that follow land in
     * that batch until beginShapes ends it.
     */
    public void setCamera(Camera Camera) {
        camera = Camera;
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
    }

    public void setViewport(Viewport vp) {
        viewport = vp;
        setCamera(vp.getCamera());
    }

    public void dispose() {
        if (ownsShapeRenderer) {
            shapeRenderer.dispose();
        }

        if (ownsSpriteBatch) {
            if (spriteBatch != null) {
                spriteBatch.dispose();
            }
        }

        if (ownsFont) {
            if (font != null) {
                font.dispose();
            }
        }
    }

    public void drawText(Vector3 pos, String text) {
        if (null == spriteBatch) {
            spriteBatch = new SpriteBatch();
        }
        if (null == font) {
            font = new BitmapFont();
        }
        // Points outside the camera frustum draw nothing. Camera.project overwrites pos in place
        // with screen coordinates, so the caller's vector is changed.
        if (camera.frustum.pointInFrustum(pos)) {
            if (viewport != null) {
                camera.project(pos, viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(),
                        viewport.getScreenHeight());
            } else {
                camera.project(pos);
            }
            // Ends the line batch so the sprite batch draws on its own, then reopens it in Line
            // mode so later line calls keep working.
            shapeRenderer.end();
            spriteBatch.begin();
            font.draw(spriteBatch, text, pos.x, pos.y, 0, text.length(), 0, 1, false);
            spriteBatch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        }
    }

    public  void drawVectorLine(Vector3 i_start, Vector3 i_vector, float length, int i_hierarchy,
                                     Vector3 i_color) {
        shapeRenderer.setColor(i_color.x, i_color.y, i_color.z, 1.0F);
        shapeRenderer.point(i_start.x, i_start.y, i_start.z);
        // The end point is start plus vector times length: start (1,0,0), vector (0,1,0) and
        // length 2 give (1,2,0). cpy leaves i_vector unchanged.
        Vector3 temp = i_vector.cpy().scl(length).add(i_start);
        shapeRenderer.line(i_start, temp);
    }

    public void drawLine(Vector3 i_start, Vector3 i_end, Vector3 i_color) {
        shapeRenderer.setColor(i_color.x, i_color.y, i_color.z, 1.0F);
        shapeRenderer.line(i_start, i_end);
    }

    public void drawTriangle(Vector3 i_a, Vector3 i_b, Vector3 i_c, Vector3 i_color,
                                  float i_alpha) {
        shapeRenderer.setColor(i_color.x, i_color.y, i_color.z, i_alpha);
        shapeRenderer.line(i_a, i_b);
        shapeRenderer.line(i_b, i_c);
        shapeRenderer.line(i_c, i_a);
    }

    /**
     * Ends the Line batch opened by setCamera or drawText; no new batch is begun here.
     */
    public void beginShapes() {
        shapeRenderer.end();
    }

    public BitmapFont getFont() {
        return font;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public void setFont(BitmapFont font) {
        if (ownsFont && null != this.font) {
            this.font.dispose();
        }

        this.font = font;
        ownsFont = false;
    }

    public void setShapeRenderer(ShapeRenderer shapeRenderer) {
        if (ownsShapeRenderer) {
            this.shapeRenderer.dispose();
        }

        this.shapeRenderer = shapeRenderer;
        ownsShapeRenderer = false;
    }
    
    public void setSpriteBatch(SpriteBatch spriteBatch) {
        if (ownsSpriteBatch && null != this.spriteBatch) {
            this.spriteBatch.dispose();
        }

        this.spriteBatch = spriteBatch;
        ownsSpriteBatch = false;
    }
}

/*
 * Draws a dashed, right-angled connector from an anchor on a source element to an anchor on a
 * target element, using the two elements' panels to decide where the lines may run. paintConnector
 * reads both anchors and builds a band that reaches 10 pixels above and below both panels.
 * computeMidY picks the height of the crossing run, and drawRoute draws the segments. On a normal
 * return the caller's color and stroke are restored.
 */
package nova.visual.view.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import nova.visual.util.LayoutHost;
import nova.visual.view.VisualElement;

/**
 * Component, which visualizes connection between two View objects.
 */
public class ConnectionRouter {

    /**
     * Zero width gives Java2D's thinnest line; the dash array alternates 5 drawn, 3 blank, 8 drawn
     * and 3 blank pixels.
     */
    private static final Stroke DASH_STROKE = new BasicStroke(
            0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
            new float[]{5.0f, 3.0f, 8.0f, 3.0f}, 0.0f);

    VisualElement source;
    VisualElement target;
    Component sourceComponent;
    Component targetComponent;
    private int sourcePort;
    private int targetPort;


    public ConnectionRouter(VisualElement source, VisualElement target,
                            int sourcePort, int targetPort) {
        this.source = source;
        this.target = target;
        this.sourcePort = sourcePort;
        this.targetPort = targetPort;
        sourceComponent = source.getPanel();
        targetComponent = target.getPanel();
    }

    public void paintIfVisible(Graphics graphics, Color color) {
        // Nothing is drawn unless one end of the connection has focus.
        if (source.isFocused() || target.isFocused())
            paintConnector(graphics, color);
        return;
    }

    public void paintConnector(Graphics graphics, Color conColor) {
        try {
            Point sourcePoint = source.getAnchor(
                    sourcePort);
            Point targetPoint = target.getAnchor(targetPort);
            Graphics2D g2 = (Graphics2D)graphics;
            final Color oldColor = g2.getColor();
            g2.setColor(conColor);

            int x1 = sourcePoint.x;
            int y1 = sourcePoint.y;
            int x2 = targetPoint.x;
            int y2 = targetPoint.y;
            // The offset of 10 lets a detour clear both panels; for example, panel tops at 40 and
            // 100 give topY 30.
            int topY = Math.min(sourceComponent.getY(), targetComponent.getY()) - 10;
            int bottomY = Math.max(
                    sourceComponent.getY() + sourceComponent.getHeight(),
                    targetComponent.getY() + targetComponent.getHeight()) + 10;

            int midY = computeMidY(sourceComponent, targetComponent, y1, y2,
                    bottomY, topY);
            drawRoute(x1, y1, x2, y2, midY, DASH_STROKE, g2);
            graphics.setColor(oldColor);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    protected void drawRoute(final int x1, final int y1, final int x2,
                             final int y2, final int midY, final Stroke oStroke, final Graphics2D g2) {
        final Stroke oldStroke = g2.getStroke();
        g2.setStroke(oStroke);

        // When the target is at or right of the source, the route is a three-segment step that
        // turns at the horizontal midpoint, so x1=10 and x2=50 turn at 30; midY is not used here.
        if (x1 <= x2) {
            int midX = (x1 + x2) / 2;
            g2.drawLine(x1, y1, midX, y1);
            g2.drawLine(midX, y1, midX, y2);
            g2.drawLine(midX, y2, x2, y2);
        } else {
            // When the target is left of the source, the line leaves the source by shiftX1 (12
            // only for a LayoutHost source, else 0) and drops to midY. It then crosses to 12
            // pixels left of the target panel and ends at that panel's left edge, not at x2.
            int shiftX1 = 0;
            if (sourceComponent instanceof LayoutHost)
                shiftX1 += 12;
            int shiftX2 = 12;
            int targetX = targetComponent.getX();

            g2.drawLine(x1, y1, x1+shiftX1, y1);
            g2.drawLine(x1+shiftX1, y1, x1+shiftX1, midY);
            g2.drawLine(x1+shiftX1, midY, targetX-shiftX2, midY);
            g2.drawLine(targetX-shiftX2, midY, targetX-shiftX2, y2);
            g2.drawLine(targetX-shiftX2, y2, targetX, y2);

        }

        g2.setStroke(oldStroke);
    }



    /**
     * The parameters shadow the fields of the same names.
     */
    protected int computeMidY(Component sourceComponent, Component targetComponent,
                              int sourceY, int targetY, int bottomY, int topY) {
        Rectangle rect1 = sourceComponent.getBounds();
        Rectangle rect2 = targetComponent.getBounds();
        int midY;

        // Overlapping panels have no gap, so the run goes above both when the source anchor is
        // higher, and below both otherwise, including equal y.
        if (rect1.intersects(rect2)) {
            if (sourceY < targetY) {
                midY = topY;
            }
            else {
                midY = bottomY;
            }
        }
        else {
            int rect1Y1 = rect1.y;
            int rect1Y2 = rect1.y + rect1.height;

            int rect2Y1 = rect2.y;
            int rect2Y2 = rect2.y + rect2.height;

            // If the source lies wholly above the target, the run uses the middle of the gap: a
            // source bottom of 40 and a target top of 100 give 70. Touching edges fail the strict
            // test and use topY.
            if (rect1Y2 < rect2Y1) {
                midY = (rect1Y2 + rect2Y1) / 2;
            }
            else if (rect2Y2 < rect1Y1) {
                midY = (rect2Y2 + rect1Y1) / 2;
            }
            else {
                midY = topY;
            }
        }

        return midY;
    }

}

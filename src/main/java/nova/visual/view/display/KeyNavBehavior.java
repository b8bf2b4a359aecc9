/*
 * Moves a plot's TransformGroup when keys are pressed inside the Java 3D scene. The behavior waits
 * on a single KEY_PRESSED wakeup condition, built once in the constructor and armed in initialize.
 * processStimulus must arm it again after each batch of events, or no further keys arrive. Each
 * press reads the target's current transform, shifts only its translation by a fixed step along
 * one axis, and writes it back. G instead resets the owner's universe view platform.
 */
package nova.visual.view.display;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;
import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

public class KeyNavBehavior extends Behavior
{
	private WakeupOnAWTEvent awtCriterion = null;
    private WakeupCriterion[] criteria = new WakeupCriterion[1];
    private WakeupCondition condition = null;
    
    // distance moved per key press
    private final float moveStep = 3.0f;
    /**
     * Equal to -3, for moves against the positive axis direction.
     */
    private final float reverseMoveStep = -moveStep;
    
    /**
     * The target needs ALLOW_TRANSFORM_READ and ALLOW_TRANSFORM_WRITE on a live graph; Plot3DView
     * sets both on the model transform before it creates this behavior.
     */
    TransformGroup target = null;
    final Plot3DView owner;
    
	public KeyNavBehavior(Plot3DView own, TransformGroup t)
	{
		super();
		
		owner = own;
        target = t;
        // The condition is built once here and reused for every rearm.
        awtCriterion = new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);
        criteria[0] = awtCriterion;
        condition = new WakeupOr(criteria);
	}

	@Override
	public void initialize()
	{
        wakeupOn(condition);
	}

	@Override
	public void processStimulus(Enumeration criteria)
	{
        while (criteria.hasMoreElements())
        {
            WakeupCriterion criterion = (WakeupCriterion) criteria.nextElement();

            if (criterion instanceof WakeupOnAWTEvent)
            {
                handleEvents((((WakeupOnAWTEvent) criterion).getAWTEvent()));
            }
        }

        // A behavior's wakeup is used up once it fires, so it must be set again here or keys stop
        // being handled.
        wakeupOn(condition);
	}
	
    private void handleEvents(AWTEvent[] events)
    {
        for (int i = 0; i < events.length; i++)
        {
            if (events[i] instanceof KeyEvent)
            {
                KeyEvent eve = (KeyEvent) events[i];

                if (eve.getID() == KeyEvent.KEY_PRESSED)
                {
                    // getKeyCode returns a virtual key code, so it compares against the VK_
                    // constants; the variable does not hold a character.
                    int keyChar = eve.getKeyCode();

                    Vector3f transPos = new Vector3f();
                    Matrix3f currentHeading = new Matrix3f();
                    Transform3D targetTime = new Transform3D();

                    target.getTransform(targetTime);
                    // The transform is split into rotation and translation so only the translation
                    // changes and the current rotation is kept.
                    targetTime.get(currentHeading, transPos);

                    switch (keyChar)
                    {
                        case KeyEvent.VK_I:
                        {
                            if (eve.isControlDown())
                            	transPos.setY(transPos.y + reverseMoveStep);
                            else
                                transPos.setZ(transPos.z + moveStep);
                        	break;
                        }

                        case KeyEvent.VK_K:
                        {   
                            if (eve.isControlDown())
                            	transPos.setY(transPos.y + moveStep);
                            else
                                transPos.setZ(transPos.z - moveStep);
                        	break;
                        }
                        // L and J move along x by 3 units in opposite directions.
                        case KeyEvent.VK_L:
                        {
                        	transPos.setX(transPos.x - moveStep);
                        	break;
                        }

                        case KeyEvent.VK_J:
                        {
                        	transPos.setX(transPos.x + moveStep);
                        	break;
                        }
                        
                        // reset the view
                        case KeyEvent.VK_G:
                        {
                        	// Reset universe view
                        	owner.universe.getViewingPlatform().setNominalViewingTransform();
                        	// This back clip distance matches the one set in Plot3DView's
                        	// constructor.
                        	owner.universe.getViewer().getView().setBackClipDistance(100.0);
                        	
                        	// Move view to a default distance
                            TransformGroup viewTransformGroup = owner.universe.getViewingPlatform().getViewPlatformTransform();
                            Transform3D viewT3D = new Transform3D();
                            // This camera sits at height 0, while the initial view from
                            // Plot3DView.setViewTransform sits at height 20; in both the camera is
                            // 125 units back. G does not reset the target's own translation.
                            viewT3D.setTranslation(new Vector3f(0f, 0f, 125f));
                            viewTransformGroup.setTransform(viewT3D);
                            
                        	break;
                        }

                    }

                    // The transform is written back for every key press, including unhandled keys
                    // and G; in those cases the translation is unchanged.
                    targetTime.setTranslation(transPos);
                    target.setTransform(targetTime);
                }
            }
        }
    }

}

/*
 * Holds the current and starting position of one touch, with flags for whether it is active and
 * being tracked.
 */
package ui2;

public class TouchPoint
{
  public boolean active;
  public float pointerId;
  public float startX;
  public float startY;
  public boolean tracking;
  public float x;
  public float y;
  
  public TouchPoint() {}
  
  /**
   * Starts a new touch: the start and current positions become equal and pointerId becomes -1.
   */
  public void reset(float x, float y)
  {
    this.x = x;
    this.y = y;
    this.startX = x;
    this.startY = y;
    this.pointerId = -1.0F;
    this.tracking = true;
    this.active = true;
  }
  
  /**
   * Moves only the current point; startX, startY and tracking keep their values from reset.
   */
  public void moveTo(float x, float y)
  {
    this.x = x;
    this.y = y;
    this.pointerId = -1.0F;
    this.active = true;
  }
  
  public float getX()
  {
    return this.x;
  }
  
  public float getY()
  {
    return this.y;
  }
}

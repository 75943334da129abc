/**
 * One moving object on the map. GameCanvas reads and writes its fields directly; active 0 marks
 * a free slot.
 */
public class Actor {
	public int active;
	public int x;
	public int y;
	public int speed;
	public int width;
	public int height;
	public int direction;
	public int state;
	/**
	 * For the player, tests read 0 at rest, 1 during a step, 2 once the level is swept and 3 after
	 * stepping onto a swept tile.
	 */
	public int frame;
	public int timer;
	public int counter;
	public int type;
	public int targetX;
	public int targetY;
}

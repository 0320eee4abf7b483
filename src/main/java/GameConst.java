/**
 * Declares one constant array that GameData inherits and reads by its unqualified name.
 */
public interface GameConst { 
	static final long[] basePrice = { 400 };
}

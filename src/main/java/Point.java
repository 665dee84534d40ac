/**
 * Mutable pair of integer coordinates; both fields start at zero.
 */
final class Point {
    
    /** Creates a new instance of Point */
    public Point() {
    }
    
    int x;
	int y;
}

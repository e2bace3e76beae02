package app.sheet;

/** A pair of single-precision numbers.*/
final class Point2F extends RefCountedObject
{// class Point2F

public float x = 0.0F;
public float y = 0.0F;
public Point2F(float i, float j)
	{this.x = i;
	this.y = j;
	}// Point2F construct

}// class Point2F definition

package com.pelvenex.pelvenex_essentials.logic;

/**
 * Generic class holding the data retrieved from the real-time stream.
 * 
 */
public class URControllerDataStream {

	/**
	 * Define data holders
	 */
	private double time = 0.0d;
	/**
	 * Joints are numbered 0 to 5 in constructor order. No setters exist, so every value stays
	 * fixed after construction.
	 */
	private double joint0 = 0.0d;
	private double joint1 = 0.0d;
	private double joint2 = 0.0d;
	private double joint3 = 0.0d;
	private double joint4 = 0.0d;
	private double joint5 = 0.0d;

	/**
	 * Constructor. Store all data at once
	 * 
	 * @param _time time in seconds
	 * @param _j0 position of joint 0 in radians
	 * @param _j1 position of joint 1 in radians
	 * @param _j2 position of joint 2 in radians
	 * @param _j3 position of joint 3 in radians
	 * @param _j4 position of joint 4 in radians
	 * @param _j5 position of joint 5 in radians
	 */
	public URControllerDataStream(double _time, double _j0, double _j1,
			double _j2, double _j3, double _j4, double _j5) {
		// Init members
		this.time = _time;
		this.joint0 = _j0;
		this.joint1 = _j1;
		this.joint2 = _j2;
		this.joint3 = _j3;
		this.joint4 = _j4;
		this.joint5 = _j5;
	}

	/**
	 * Return the contents of the class with a formatted string
	 * 
	 * @return the time and joint values, one per line
	 */
	@Override
	public String toString() {
		// Doubles print unrounded in Java's default format, and every line, including the last,
		// ends with a newline.
		return "Time (s) = " + this.time + "\n" +
				"Joint0 (rad) = "  + this.joint0 + "\n" +
				"Joint1 (rad) = "  + this.joint1 + "\n" +
				"Joint2 (rad) = "  + this.joint2 + "\n" +
				"Joint3 (rad) = "  + this.joint3 + "\n" + 
				"Joint4 (rad) = "  + this.joint4 + "\n" +
				"Joint5 (rad) = "  + this.joint5 + "\n";
    }
	public double getJoint0(){
		return this.joint0;
	}
	public double getJoint1(){
		return this.joint1;
	}
	public double getJoint2(){
		return this.joint2;
	}
	public double getJoint3(){
		return this.joint3;
	}
	public double getJoint4(){
		return this.joint4;
	}
	public double getJoint5(){
		return this.joint5;
	}
	/**
	 * Time is in seconds, as passed to the constructor.
	 */
	public double getTime(){
		return this.time;
	}
}

// Stand-in for Chartboost's error types, which the delegate's failure events carry.
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBClickError {
	}

	public enum CBImpressionError {
	}
}

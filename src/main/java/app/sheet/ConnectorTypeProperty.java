/*
 * Wraps one ConnectorType value, straight when built without an argument.
 */
package app.sheet;

public final class ConnectorTypeProperty {
	
	ConnectorType connectorType = ConnectorType._ct_straight;
	
	public ConnectorTypeProperty(){
		connectorType = ConnectorType._ct_straight;
	}
	
	public ConnectorTypeProperty(ConnectorType ct){
		connectorType = ct;
	}
}

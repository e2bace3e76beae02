package app.sheet;

/**
 * This class has no fields and no methods.
 */
final class ChartSwitchMaps {
  
} /* end class */

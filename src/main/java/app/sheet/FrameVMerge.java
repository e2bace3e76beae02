/*
 * Maps merge states to the codes 0, 1 and 3. fromValue returns fvmClear for any other code, such
 * as 2.
 */
package app.sheet;

public enum FrameVMerge { 
		/**
		 * fvmClear
		 */
		fvmClear(0x00),
		/**
		 * fvmMerge
		 */
		fvmMerge(0x01), 
		/**
		 * fvmRestart
		 */
		fvmRestart(0x03);

		final int value;
		private FrameVMerge(int value) {
			this.value = value;
		}
		
		/**
		 * Get instance by value
		 */
		static public FrameVMerge fromValue(int value) {
			FrameVMerge result = fvmClear;
			
			for (FrameVMerge type : FrameVMerge.values())
				if(type.value == value)
					result = type;
			return result;
		}
	}

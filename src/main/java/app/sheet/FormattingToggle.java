/*
 * Pairs a TaggedValue with an int position and renders the pair as text. toString switches on
 * run.owner to choose a label and decides which of the run's value fields to print. copyFrom
 * overwrites those value fields in place.
 */
package app.sheet;

public final class FormattingToggle {	
	TaggedValue run;
	int position;

	public FormattingToggle(TaggedValue run, int position) {
		this.run = run;
		this.position = position;
	}

	@Override
	public final String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("Toggle[Pos:").append(this.position).append(", type=");
		// Example: position 3 with owner _bold and flag true gives Toggle[Pos:3, type=bold,
		// value=true]. Underline and script style go through UnderlineStyle.fromCode and
		// ScriptPosition.fromValue instead of printing the raw int. _gradient and _shadow print no
		// value, and any owner not listed is appended after unknown=.
		switch (this.run.owner) {
		case _bold:
			stringbuilder.append("bold, value=").append(this.run.flag);
			break;
		case _italic:
			stringbuilder.append("italic, value=").append(this.run.flag);
			break;
		case _underline:
			stringbuilder.append("underline, value=")
					.append(UnderlineStyle.fromCode(this.run.intValue));
			break;
		case _underline_color:
			stringbuilder.append("underline_color, value=").append(this.run.intValue);
			break;
		case _script_style:
			stringbuilder.append("script_style, value=")
					.append(ScriptPosition.fromValue(this.run.intValue));
			break;
		case _strikethrough:
			stringbuilder.append("strikethrough, value=").append(this.run.intValue);
			break;
		case _small_caps:
			stringbuilder.append("small caps, value=").append(this.run.flag);
			break;
		case _font_name_index:
			stringbuilder.append("font_name_index, value=").append(this.run.intValue);
			break;
		case _font_size:
			stringbuilder.append("font_size, value=").append(this.run.floatValue);
			break;
		case _text_color:
			stringbuilder.append("text_color, value=").append(this.run.intValue);
			break;
		case _text_highlight:
			stringbuilder.append("text_highlight, value=").append(this.run.intValue);
			break;
		case _gradient:
			stringbuilder.append("gradient");
			break;
		case _shadow:
			stringbuilder.append("shadow");
			break;
		default:
			stringbuilder.append("unknown=").append(this.run.owner);
			break;
		}
		stringbuilder.append("]");
		return stringbuilder.toString();
	}

	/**
	 * Copies flag, floatValue, intValue and objectValue but not owner, so the toggle keeps its
	 * type. run is the object given to the constructor, so any other holder of that TaggedValue
	 * sees the new values.
	 */
	public final void copyFrom(TaggedValue other) {
		this.run.flag = other.flag;
		this.run.floatValue = other.floatValue;
		this.run.intValue = other.intValue;
		this.run.objectValue = other.objectValue;

	}
}

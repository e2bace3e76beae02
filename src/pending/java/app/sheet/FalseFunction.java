package app.sheet;

import app.sheet.BaseFunction;
import app.sheet.CellType;
import app.sheet.DataType;
import app.sheet.EvalContext;
import app.sheet.EvalState;
import app.sheet.Evaluator;
import app.sheet.Expression;
import app.sheet.FunctionCategory;
import app.sheet.FunctionId;
import app.sheet.BooleanHolder;
import app.sheet.ObjectList;
import app.sheet.TextBuffer3;

public final class FalseFunction extends BaseFunction {
  public FalseFunction() {
    super(
        FunctionCategory.logical,
        FunctionId._fn_false,
        new TextBuffer3("FALSE"),
        CellType._ct_logical,
        DataType._dt_general,
        0,
        0,
        new TextBuffer3("The FALSE() function returns the logical value FALSE."));
  }

  @Override
  public final BaseFunction newInstance() {
    return new FalseFunction();
  }

  /**
   * Always yields false. A null holder is left alone and no error is raised.
   */
  @Override
  public final void evaluateBoolean(
      EvalContext ctx, Expression m, BooleanHolder result, int pos, Evaluator eval, ObjectList objects, EvalState state) {
    if (result != null) {
      final boolean value = false;
      result.value = value;
    }
  }
}

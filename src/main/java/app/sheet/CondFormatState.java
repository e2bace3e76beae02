/*
 * Caches conditional-format rule objects for one sheet and answers per-cell style questions from
 * them. Each query asks the sheet's changeListener, through canApply, which rule index covers a
 * cell. The rule object is then found in the rules list by its getCount() value, built from
 * canApplyRange output when absent, or given fresh ranges when canApply reports a change.
 * resolveRule serves the ordinary rule types and feeds fetchFormatProperty and the read methods,
 * while icon sets and data bars take their own single-lookup paths. applyRules walks every range
 * from getCanvas() and has each cell's CellFormat2 call ensureCellXf with the current revision;
 * refresh raises that revision first, and dispose releases the cache and leaves the list null.
 */
package app.sheet;

final class CondFormatState extends app.sheet.RefCountedObject {
	/**
	 * Sheet whose changeListener supplies ranges and rule data; when that listener is null, the
	 * walking and lookup methods do nothing and the read methods return their empty result.
	 */
	private app.sheet.Sheet2 sheet;
	/**
	 * Cache of ConditionalBase objects, each keyed by its getCount() value, which is the rule
	 * index reported by canApply; filled lazily by resolveRule, applyIconSetStyle and
	 * applyDataBarStyle, and pruned by clearOverlappingRules.
	 */
	private app.sheet.ObjectList rules;
	/**
	 * Passed to every ensureCellXf call made by applyRules; refresh raises it before starting a
	 * pass.
	 */
	public int revision;
	
	public CondFormatState(app.sheet.Sheet2 s){
		super();
		this.revision = 0;
		this.sheet = s;
		// The cache starts empty; rule objects are created only on their first lookup.
		this.rules = app.sheet.CurrencySymbols.newEmptyList();
		this.revision = 0;
	}
	
	@Override
	public final void dispose() {
		// Releases each cached rule and then the list itself; setting rules to null makes a
		// repeated call skip the list release.
		app.sheet.CurrencySymbols.releaseAll(this.rules);
		if(this.rules != null){
			this.rules.release();
			this.rules = null;
		}
	}
	
	public final void applyRules(){
		// Without a listener there are no ranges to walk, so the whole pass is skipped.
		if(this.sheet.changeListener != null){
			// The list of SheetRange objects from getCanvas is owned here and released, items
			// first, once every range has been walked.
			app.sheet.ObjectList ranges = this.sheet.changeListener.getCanvas();
			int count = app.sheet.CurrencySymbols.sizeOrZero(ranges);
			int i = 0;
			while(i < count){
				app.sheet.SheetRange range_i = (app.sheet.SheetRange)app.sheet.CurrencySymbols.itemAt(ranges, i);
				int bottom = range_i.bottom;
				int usedRows = this.sheet.getUsedRowCount();
				// Rows past the used row count are never visited, and both bounds are inclusive: a
				// range with top 2 and bottom 10 on a sheet with 5 used rows visits rows 2 to 5.
				int limit = app.sheet.MathUtils.minInt(bottom, usedRows);
				int top = range_i.top;
				int y = top;
				while(y <= limit){
					// A null row skips all of its cells; a non-null row is released once its cells
					// are done.
					app.sheet.LayoutEntry row = this.sheet.acquireRow(y);
					if(row != null){
						int right = range_i.right;
						int rowSize = app.sheet.CurrencySymbols.sizeOrZero(row.items);
						// Columns are clipped the same way against the row's item count, again
						// inclusive of both ends.
						int maxX = app.sheet.MathUtils.minInt(right, rowSize);
						int left = range_i.left;
						int x = left;
						while(x <= maxX){
							app.sheet.StyleBase style = this.sheet.getCellFormat(x, y);
							// When the cell's style is not a CellFormat2, the format cache held by
							// the cell value is used instead; a position with no cell value is
							// skipped.
							if(style == null || !(style instanceof app.sheet.CellFormat2)){
								app.sheet.CellValue cell2 = this.sheet.findCell(x, y);
								if(cell2 != null){
									app.sheet.CellFormat2 fmt2 = cell2.getFormatCache();
									fmt2.ensureCellXf(this, this.revision, x, y);
								}
							}else{
								app.sheet.CellFormat2 cellFormat = (app.sheet.CellFormat2)style;
								cellFormat.ensureCellXf(this, this.revision, x, y);
							}
							x = x + 1;
						}
					}
					if(row != null){
						row.release();
					}
					y = y + 1;
				}
				i = i + 1;
			}
			app.sheet.CurrencySymbols.releaseAll(ranges);
			if(ranges != null){
				ranges.release();
			}
		}
	}
	
	public final void refresh(){
		// Raising the revision first means every ensureCellXf call in this pass receives a value
		// different from the one used in the previous pass.
		this.revision = this.revision + 1;
		this.applyRules();
	}
	
	/**
	 * Linear search for the first ChartSeries whose getCount() equals the given index; an entry
	 * with that index but another type is passed over, and null is returned when nothing fits.
	 */
	private app.sheet.ChartSeries findIconSetAt(int row){
		app.sheet.ChartSeries result = null;
		int count = app.sheet.CurrencySymbols.sizeOrZero(this.rules);
		int idx = 0;
		while(idx < count){
			app.sheet.ConditionalBase node = (app.sheet.ConditionalBase)app.sheet.CurrencySymbols.itemAt(this.rules, idx);
			int nodeCount = node.getCount();
			if(nodeCount == row){
				boolean isIconSet = node instanceof app.sheet.ChartSeries;
				if(isIconSet){
					result = (app.sheet.ChartSeries)node;
					break;
				}
			}
			idx = idx + 1;
		}
		return result;
	}
	
	/**
	 * Same linear search as findIconSetAt, but for a DataBarRule2 with the given index.
	 */
	private app.sheet.DataBarRule2 findDataBarAt(int row){
		app.sheet.DataBarRule2 result = null;
		int count = app.sheet.CurrencySymbols.sizeOrZero(this.rules);
		int idx = 0;
		while(idx < count){
			app.sheet.ConditionalBase node = (app.sheet.ConditionalBase)app.sheet.CurrencySymbols.itemAt(this.rules, idx);
			int nodeCount = node.getCount();
			if(nodeCount == row){
				boolean isDataBar = node instanceof app.sheet.DataBarRule2;
				if(isDataBar){
					result = (app.sheet.DataBarRule2)node;
					break;
				}
			}
			idx = idx + 1;
		}
		return result;
	}
	
	/**
	 * Returns the first cached rule of any type whose getCount() equals the given index, or null
	 * when none does.
	 */
	private app.sheet.ConditionalBase findRuleAt(int row){
		app.sheet.ConditionalBase result = null;
		int count = app.sheet.CurrencySymbols.sizeOrZero(this.rules);
		int idx = 0;
		while(idx < count){
			app.sheet.ConditionalBase node = (app.sheet.ConditionalBase)app.sheet.CurrencySymbols.itemAt(this.rules, idx);
			int nodeCount = node.getCount();
			if(nodeCount == row){
				result = node;
				break;
			}
			idx = idx + 1;
		}
		return result;
	}
	
	/**
	 * Returns the style of the rule that resolveRule picks for this cell and property, or null
	 * when no rule is found or the picked rule is not a RuleBase.
	 */
	private app.sheet.ComponentSet fetchFormatProperty(int x, int y, app.sheet.CondFormatFontProperty prop){
		app.sheet.ComponentSet result = null;
		app.sheet.ConditionalBase node = this.resolveRule(x, y, prop);
		if(node != null){
			boolean isRule = node instanceof app.sheet.RuleBase;
			if(isRule){
				app.sheet.RuleBase rule = (app.sheet.RuleBase)node;
				result = rule.getStyle();
			}
		}
		return result;
	}
	
	/**
	 * Walks the rules covering cell (x, y) for the given property in index order and returns the
	 * first one that applies: a color scale is taken without further test, while a RuleBase is
	 * taken only when its evaluator matches the cell.
	 */
	private app.sheet.ConditionalBase resolveRule(int x, int y, app.sheet.CondFormatFontProperty prop){
		app.sheet.ConditionalBase result = null;
		if(this.sheet.changeListener != null){
			app.sheet.IntHolder minimumFormat = new app.sheet.IntHolder(0);
			app.sheet.IntHolder maximumFormat = new app.sheet.IntHolder(0);
			// Every rule type except data bars and icon sets, which are looked up separately.
			app.sheet.CondFormatRuleType allRule = app.sheet.CondFormatRuleType._cfrt_all;
			int allMask = allRule.value;
			app.sheet.CondFormatRuleType dataBarRule = app.sheet.CondFormatRuleType._cfrt_databar;
			int dataBarMask = dataBarRule.value;
			app.sheet.CondFormatRuleType iconSetRule = app.sheet.CondFormatRuleType._cfrt_iconset;
			int iconSetMask = iconSetRule.value;
			int ruleMask = allMask & ~(dataBarMask | iconSetMask);
			while(true){
				boolean ret = false;
				// Each call passes one past the previously found index as the start, so the first
				// pass starts at 1; the listener writes the found index into minimumFormat and a
				// status value into maximumFormat.
				ret = this.sheet.changeListener.canApply(x, y, ruleMask, prop, (minimumFormat.value + 1), minimumFormat, maximumFormat);
				// No further covering rule: result is still null at this point, since every path
				// that sets it returns at once.
				if(!ret){
					return result;
				}
				boolean newRule = false;
				// A cached rule is found by the index alone; a miss builds a new rule in the else
				// branch below.
				app.sheet.ConditionalBase target = this.findRuleAt(minimumFormat.value);
				if(target != null){
					// A non-zero status replaces the cached rule's ranges with fresh ones from
					// canApplyRange; a zero status reuses the rule as it is.
					if(maximumFormat.value != 0){
						app.sheet.ObjectHolder4 nodes_payload_new = new app.sheet.ObjectHolder4();
						app.sheet.CondFormatRuleTypeHolder rule_r = new app.sheet.CondFormatRuleTypeHolder(app.sheet.CondFormatRuleType._cfrt_none);
						app.sheet.ObjectHolder4 nodes_source_new = new app.sheet.ObjectHolder4();
						app.sheet.BoolFlag stop_r = new app.sheet.BoolFlag(false);
						ret = this.sheet.changeListener.canApplyRange(minimumFormat.value, nodes_payload_new, rule_r, nodes_source_new, stop_r);
						// detach takes the new list out of the holder so the rule can own it, and
						// the old list and its items are released before the new one is set.
						app.sheet.ObjectList newPayload = (app.sheet.ObjectList)nodes_payload_new.detach();
						app.sheet.ObjectList oldPayload = target.getPayload();
						app.sheet.CurrencySymbols.releaseAll(oldPayload);
						if(oldPayload != null){
							oldPayload.release();
						}
						target.setPayload(newPayload);
						// An existing rule keeps its previous source object, so the newly produced
						// one is released here.
						app.sheet.RefCountedObject tmpSource = nodes_source_new.detach();
						if(tmpSource != null){
							tmpSource.release();
						}
						// After each payload replacement the listener is given this index through
						// setMode.
						this.sheet.changeListener.setMode(minimumFormat.value);
					}
				}else{
					// newRule makes the code after the branch refresh the rule for this cell and
					// add it to the cache.
					newRule = true;
					app.sheet.ObjectHolder4 nodes_payload_new_lr = new app.sheet.ObjectHolder4();
					app.sheet.CondFormatRuleTypeHolder rule_r_lr = new app.sheet.CondFormatRuleTypeHolder(app.sheet.CondFormatRuleType._cfrt_none);
					app.sheet.ObjectHolder4 nodes_source_new_lr = new app.sheet.ObjectHolder4();
					app.sheet.BoolFlag stop_r_lr = new app.sheet.BoolFlag(false);
					// canApplyRange writes the ranges, the rule type and a type-specific source
					// object into the holders; the chain below picks the class from the type and
					// hands it both.
					ret = this.sheet.changeListener.canApplyRange(minimumFormat.value, nodes_payload_new_lr, rule_r_lr, nodes_source_new_lr, stop_r_lr);
					if(ret){
						app.sheet.ObjectList payloadList = (app.sheet.ObjectList)nodes_payload_new_lr.detach();
						// Each branch sets the count to the index so findRuleAt can find the rule
						// later, and casts the detached source to the type that rule class
						// expects.
						if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_colorscale){
							app.sheet.ColorScaleRule colorRule = new app.sheet.ColorScaleRule();
							colorRule.setCount(minimumFormat.value);
							colorRule.setPayload(payloadList);
							colorRule.setType(app.sheet.CondFormatRuleType._cfrt_colorscale);
							app.sheet.ReferencePair refPair = (app.sheet.ReferencePair)nodes_source_new_lr.detach();
							colorRule.setColorScale(refPair);
							target = colorRule;
						}else if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_top10){
							app.sheet.PercentileRule percentileRule = new app.sheet.PercentileRule();
							percentileRule.setCount(minimumFormat.value);
							percentileRule.setPayload(payloadList);
							percentileRule.setType(app.sheet.CondFormatRuleType._cfrt_top10);
							app.sheet.ParseState2 percentileSetting = (app.sheet.ParseState2)nodes_source_new_lr.detach();
							percentileRule.setSetting(percentileSetting);
							target = percentileRule;
						}else if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_aboveaverage){
							app.sheet.AverageRule avgRule = new app.sheet.AverageRule();
							avgRule.setCount(minimumFormat.value);
							avgRule.setPayload(payloadList);
							avgRule.setType(app.sheet.CondFormatRuleType._cfrt_aboveaverage);
							app.sheet.FlagHolder2 averageFlag = (app.sheet.FlagHolder2)nodes_source_new_lr.detach();
							avgRule.setRange(averageFlag);
							target = avgRule;
						}else if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_cellis || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_beginswith || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_endswith || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_containstext || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_notcontainstext){
							app.sheet.CellValueRule cellRule = new app.sheet.CellValueRule();
							cellRule.setCount(minimumFormat.value);
							cellRule.setPayload(payloadList);
							cellRule.setType(rule_r_lr.ruleType);
							app.sheet.CfRotationConfig rangeConfig = (app.sheet.CfRotationConfig)nodes_source_new_lr.detach();
							cellRule.setRange(rangeConfig);
							target = cellRule;
						}else if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_duplicatevalues || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_uniquevalues){
							boolean unique = rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_uniquevalues;
							app.sheet.UniqueRule uniqueRule = new app.sheet.UniqueRule(unique);
							uniqueRule.setCount(minimumFormat.value);
							uniqueRule.setPayload(payloadList);
							uniqueRule.setType(rule_r_lr.ruleType);
							app.sheet.ReferenceHolder4 uniqueSource = (app.sheet.ReferenceHolder4)nodes_source_new_lr.detach();
							uniqueRule.setSource(uniqueSource);
							target = uniqueRule;
						}else if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_containsblanks || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_containserrors || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_notcontainsblanks || rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_notcontainserrors){
							app.sheet.BlankErrorRule blankRule = new app.sheet.BlankErrorRule();
							blankRule.setCount(minimumFormat.value);
							blankRule.setPayload(payloadList);
							blankRule.setType(rule_r_lr.ruleType);
							app.sheet.ExprListHolder blankTarget = (app.sheet.ExprListHolder)nodes_source_new_lr.detach();
							blankRule.setTarget(blankTarget);
							target = blankRule;
						}else if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_expression){
							app.sheet.ScanTask exprRule = new app.sheet.ScanTask();
							exprRule.setCount(minimumFormat.value);
							exprRule.setPayload(payloadList);
							exprRule.setType(rule_r_lr.ruleType);
							app.sheet.ExprListHolder exprSource = (app.sheet.ExprListHolder)nodes_source_new_lr.detach();
							exprRule.setSource(exprSource);
							target = exprRule;
						}else if(rule_r_lr.ruleType == app.sheet.CondFormatRuleType._cfrt_timeperiod){
							app.sheet.ScanTask timeRule = new app.sheet.ScanTask();
							timeRule.setCount(minimumFormat.value);
							timeRule.setPayload(payloadList);
							timeRule.setType(rule_r_lr.ruleType);
							app.sheet.PlaceholderToken timePeriodToken = (app.sheet.PlaceholderToken)nodes_source_new_lr.detach();
							timeRule.setSource(timePeriodToken);
							target = timeRule;
						}
					}
				}
				// Target is null here when canApplyRange failed or the type is not handled above,
				// and then the loop asks for the next index; otherwise a rule is refreshed for the
				// cell when newly built or when the status is 2, and a new rule is cached only
				// after that refresh.
				if(ret && target != null){
					if(newRule || maximumFormat.value == 2){
						target.refresh(this.sheet, x, y, newRule);
					}
					if(newRule){
						app.sheet.CurrencySymbols.addItem(this.rules, target, false);
					}
					// A color scale applies to every cell the listener reports, so it is returned
					// without a match test.
					boolean isColorScale = target instanceof app.sheet.ColorScaleRule;
					if(isColorScale){
						result = target;
					}else{
						boolean isRule = target instanceof app.sheet.RuleBase;
						if(isRule){
							// The rule's handle is cast to RuleEvaluator, and matches decides
							// whether this particular cell satisfies the rule.
							app.sheet.RuleEvaluator scanner = (app.sheet.RuleEvaluator)target.getHandle();
							ret = scanner.matches(this.sheet, x, y);
							if(ret){
								result = target;
							}
						}
					}
					// A rule that does not match this cell: try the next one.
					if(!ret){
						continue;
					}
					// Also reached when the target is neither a color scale nor a RuleBase; that
					// returns null and ends the search.
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Icon sets take a single lookup instead of a walk: canApply starts at 0 with only the
	 * icon-set type, stroke receives the rule index and ruleFlags the status. Returns true when a
	 * rule exists and its evaluator fills iconSet, fontColor and hidden and reports success.
	 */
	public final boolean applyIconSetStyle(int x, int y, app.sheet.IconSetHolder iconSet, app.sheet.IntHolder fontColor, app.sheet.BoolFlag hidden, app.sheet.IntHolder stroke){
		boolean result = false;
		if(this.sheet.changeListener != null){
			int resetValue = 0;
			// stroke is reset before the lookup, so a failed lookup leaves 0 rather than an
			// earlier index.
			stroke.value = resetValue;
			app.sheet.IntHolder ruleFlags = new app.sheet.IntHolder(0);
			result = this.sheet.changeListener.canApply(x, y, app.sheet.CondFormatRuleType._cfrt_iconset.value, app.sheet.CondFormatFontProperty._cffpt_not_used, 0, stroke, ruleFlags);
			if(result){
				boolean newRule = false;
				// Cached rules of other types that happen to share this index are ignored by
				// findIconSetAt.
				app.sheet.ChartSeries target = this.findIconSetAt(stroke.value);
				if(target != null){
					// As in resolveRule, a non-zero status swaps in fresh ranges and releases the
					// old ones.
					if(ruleFlags.value != 0){
						app.sheet.ObjectHolder4 iconset_payload_new = new app.sheet.ObjectHolder4();
						app.sheet.CondFormatRuleTypeHolder iconset_r = new app.sheet.CondFormatRuleTypeHolder(app.sheet.CondFormatRuleType._cfrt_none);
						app.sheet.ObjectHolder4 iconset_source_new = new app.sheet.ObjectHolder4();
						app.sheet.BoolFlag iconset_stop_r = new app.sheet.BoolFlag(false);
						result = this.sheet.changeListener.canApplyRange(stroke.value, iconset_payload_new, iconset_r, iconset_source_new, iconset_stop_r);
						app.sheet.ObjectList newIconsetPayload = (app.sheet.ObjectList)iconset_payload_new.detach();
						app.sheet.ObjectList existingIconsetPayload = target.getPayload();
						app.sheet.CurrencySymbols.releaseAll(existingIconsetPayload);
						if(existingIconsetPayload != null){
							existingIconsetPayload.release();
						}
						target.setPayload(newIconsetPayload);
						// The existing rule keeps its configuration, so the newly produced
						// IconSetConfig is released.
						app.sheet.IconSetConfig iconsetConfig = (app.sheet.IconSetConfig)iconset_source_new.detach();
						if(iconsetConfig != null){
							iconsetConfig.release();
						}
						this.sheet.changeListener.setMode(stroke.value);
					}
				}else{
					newRule = true;
					app.sheet.ObjectHolder4 iconset_payload_new_create = new app.sheet.ObjectHolder4();
					app.sheet.CondFormatRuleTypeHolder iconset_r_create = new app.sheet.CondFormatRuleTypeHolder(app.sheet.CondFormatRuleType._cfrt_none);
					app.sheet.ObjectHolder4 iconset_source_new_create = new app.sheet.ObjectHolder4();
					app.sheet.BoolFlag iconset_stop_r_create = new app.sheet.BoolFlag(false);
					result = this.sheet.changeListener.canApplyRange(stroke.value, iconset_payload_new_create, iconset_r_create, iconset_source_new_create, iconset_stop_r_create);
					if(result){
						// The new rule is keyed by the index and takes the detached IconSetConfig
						// as its range.
						target = new app.sheet.ChartSeries();
						target.setCount(stroke.value);
						app.sheet.ObjectList newIconPayload = (app.sheet.ObjectList)iconset_payload_new_create.detach();
						target.setPayload(newIconPayload);
						target.setType(app.sheet.CondFormatRuleType._cfrt_iconset);
						app.sheet.IconSetConfig createdIconsetConfig = (app.sheet.IconSetConfig)iconset_source_new_create.detach();
						target.setRange(createdIconsetConfig);
					}
				}
				if(result){
					// Same refresh rule as resolveRule: refresh when newly built or when the
					// status is 2, then cache new rules.
					if(newRule || ruleFlags.value == 2){
						if(target != null){
							target.refresh(this.sheet, x, y, newRule);
						}
					}
					if(newRule){
						app.sheet.CurrencySymbols.addItem(this.rules, target, false);
					}
				}
				if(result){
					// Reached only with a non-null target, because result is true only after a
					// rule was found or created.
					app.sheet.ChartSeriesState rule = (app.sheet.ChartSeriesState)target.getHandle();
					result = rule.evaluate(this.sheet, x, y, iconSet, fontColor, hidden);
				}
			}
		}
		return result;
	}
	
	/**
	 * Data bars follow the same single lookup as icon sets; ruleIndex receives the rule index, and
	 * the result is what evaluateBar returns for the cell and bounds, or null when there is no
	 * listener or no covering rule.
	 */
	public final app.sheet.SelectionSpec applyDataBarStyle(int x, int y, app.sheet.DoubleHolder bounds, app.sheet.IntHolder ruleIndex){
		app.sheet.SelectionSpec result = null;
		if(this.sheet.changeListener != null){
			int resetValue = 0;
			ruleIndex.value = resetValue;
			app.sheet.IntHolder ruleFlags = new app.sheet.IntHolder(0);
			boolean ret = this.sheet.changeListener.canApply(x, y, app.sheet.CondFormatRuleType._cfrt_databar.value, app.sheet.CondFormatFontProperty._cffpt_not_used, 0, ruleIndex, ruleFlags);
			if(ret){
				boolean newRule = false;
				app.sheet.DataBarRule2 target = this.findDataBarAt(ruleIndex.value);
				if(target != null){
					if(ruleFlags.value != 0){
						app.sheet.ObjectHolder4 databar_payload_new = new app.sheet.ObjectHolder4();
						app.sheet.CondFormatRuleTypeHolder databar_r = new app.sheet.CondFormatRuleTypeHolder(app.sheet.CondFormatRuleType._cfrt_none);
						app.sheet.ObjectHolder4 databar_source_new = new app.sheet.ObjectHolder4();
						app.sheet.BoolFlag databar_stop_r = new app.sheet.BoolFlag(false);
						ret = this.sheet.changeListener.canApplyRange(ruleIndex.value, databar_payload_new, databar_r, databar_source_new, databar_stop_r);
						app.sheet.ObjectList newDatabarPayload = (app.sheet.ObjectList)databar_payload_new.detach();
						app.sheet.ObjectList existingDatabarPayload = target.getPayload();
						app.sheet.CurrencySymbols.releaseAll(existingDatabarPayload);
						if(existingDatabarPayload != null){
							existingDatabarPayload.release();
						}
						target.setPayload(newDatabarPayload);
						// The existing rule keeps its configuration, so the newly produced
						// StyleSnapshot is released.
						app.sheet.StyleSnapshot databarConfig = (app.sheet.StyleSnapshot)databar_source_new.detach();
						if(databarConfig != null){
							databarConfig.release();
						}
						this.sheet.changeListener.setMode(ruleIndex.value);
					}
				}else{
					newRule = true;
					app.sheet.ObjectHolder4 databar_payload_new_create = new app.sheet.ObjectHolder4();
					app.sheet.CondFormatRuleTypeHolder databar_r_create = new app.sheet.CondFormatRuleTypeHolder(app.sheet.CondFormatRuleType._cfrt_none);
					app.sheet.ObjectHolder4 databar_source_new_create = new app.sheet.ObjectHolder4();
					app.sheet.BoolFlag databar_stop_r_create = new app.sheet.BoolFlag(false);
					ret = this.sheet.changeListener.canApplyRange(ruleIndex.value, databar_payload_new_create, databar_r_create, databar_source_new_create, databar_stop_r_create);
					if(ret){
						target = new app.sheet.DataBarRule2();
						target.setCount(ruleIndex.value);
						app.sheet.ObjectList newDatabarPayload = (app.sheet.ObjectList)databar_payload_new_create.detach();
						target.setPayload(newDatabarPayload);
						target.setType(app.sheet.CondFormatRuleType._cfrt_databar);
						app.sheet.StyleSnapshot createdDatabarConfig = (app.sheet.StyleSnapshot)databar_source_new_create.detach();
						// The detached StyleSnapshot becomes the new rule's data bar
						// configuration.
						target.setDataBar(createdDatabarConfig);
					}
				}
				if(ret){
					if(newRule || ruleFlags.value == 2){
						if(target != null){
							target.refresh(this.sheet, x, y, newRule);
						}
					}
					if(newRule){
						app.sheet.CurrencySymbols.addItem(this.rules, target, false);
					}
					// The handle is cast to DataBarEvaluator, which computes the bar for this
					// cell.
					app.sheet.DataBarEvaluator evaluator = (app.sheet.DataBarEvaluator)target.getHandle();
					result = evaluator.evaluateBar(this.sheet, x, y, bounds);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true and writes color when a rule supplies a background: a color scale computes the
	 * color for this cell, otherwise the second block of the style's layout is resolved to a color
	 * code; in every other case color is left unchanged.
	 */
	public final boolean readBackgroundColor(int x, int y, app.sheet.IntHolder color){
		boolean result = false;
		app.sheet.ConditionalBase node = this.resolveRule(x, y, app.sheet.CondFormatFontProperty._cffpt_background_color);
		if(node != null){
			boolean isColorScale = node instanceof app.sheet.ColorScaleRule;
			if(isColorScale){
				app.sheet.ColorScaleEvaluator rule = (app.sheet.ColorScaleEvaluator)node.getHandle();
				result = rule.computeColor(this.sheet, x, y, color);
			}else{
				boolean isRule = node instanceof app.sheet.RuleBase;
				if(isRule){
					app.sheet.RuleBase rule = (app.sheet.RuleBase)node;
					app.sheet.ComponentSet style = rule.getStyle();
					if(style != null && style.getLayout() != null){
						app.sheet.ParagraphState fill = style.getLayout();
						int cf = this.sheet.changeListener.resolveCode(fill.getSecondBlock());
						color.value = cf;
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * hasGradient ends in one of three states: _invalid_bool when no rule style with a layout
	 * applies, _false when the layout has no first block, and _true when a gradient is returned.
	 */
	public final app.sheet.GradientFill2 readBackgroundGradient(int x, int y, app.sheet.TriStateHolder hasGradient){
		app.sheet.TriState invalidState = app.sheet.TriState._invalid_bool;
		hasGradient.value = invalidState;
		app.sheet.GradientFill2 gradient = null;
		app.sheet.ConditionalBase node = null;
		app.sheet.ComponentSet rule = null;
		node = this.resolveRule(x, y, app.sheet.CondFormatFontProperty._cffpt_background_gradient);
		if(node != null){
			boolean isRule = node instanceof app.sheet.RuleBase;
			if(isRule){
				rule = ((app.sheet.RuleBase)node).getStyle();
			}
		}
		if(rule != null && rule.getLayout() != null){
			app.sheet.GeometryState cf = rule.getLayout().getFirstBlock();
			if(cf == null){
				app.sheet.TriState falseState = app.sheet.TriState._false;
				hasGradient.value = falseState;
			}else{
				boolean isRule = node instanceof app.sheet.RuleBase;
				if(isRule){
					app.sheet.RuleBase fill_rule = (app.sheet.RuleBase)node;
					gradient = fill_rule.getComparand();
					// The gradient is built from the first block only on first use and stored as
					// the rule's comparand, so later calls for cells under the same rule reuse it.
					if(gradient == null){
						gradient = app.sheet.FormulaHelpers.buildGradient(cf, this.sheet);
						fill_rule.setComparand(gradient);
					}
				}
				app.sheet.TriState trueState = app.sheet.TriState._true;
				hasGradient.value = trueState;
			}
		}
		return gradient;
	}
	
	/**
	 * Builds a border from the style's top slot: the level comes from the slot, the auto flag and
	 * resolved color code from its color block, or false and 255 when there is no block; returns
	 * null when no rule style or slot applies.
	 */
	public final app.sheet.BorderSide3 readTopBorder(int x, int y){
		app.sheet.BorderSide3 result = null;
		// Each side reads its own slot of getHandles(): top uses getTertiary, bottom getQuaternary,
		// left getPrimary, right getSecondary.
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_top_border);
		if(style != null && style.getHandles() != null){
			app.sheet.ListState source = style.getHandles().getTertiary();
			if(source != null){
				boolean auto = false;
				int color = 255;
				app.sheet.ColorRef2 first = source.getBlock();
				if(first != null){
					auto = first.isAuto();
					color = this.sheet.changeListener.resolveCode(first);
				}
				result = new app.sheet.BorderSide3(source.getLevel(), auto, color);
			}
		}
		return result;
	}
	
	/**
	 * Same construction as readTopBorder, reading the slot for the bottom side.
	 */
	public final app.sheet.BorderSide3 readBottomBorder(int x, int y){
		app.sheet.BorderSide3 result = null;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_bottom_border);
		if(style != null && style.getHandles() != null){
			app.sheet.ListState source = style.getHandles().getQuaternary();
			if(source != null){
				boolean auto = false;
				int color = 255;
				app.sheet.ColorRef2 first = source.getBlock();
				if(first != null){
					auto = first.isAuto();
					color = this.sheet.changeListener.resolveCode(first);
				}
				result = new app.sheet.BorderSide3(source.getLevel(), auto, color);
			}
		}
		return result;
	}
	
	/**
	 * Same construction as readTopBorder, reading the slot for the left side.
	 */
	public final app.sheet.BorderSide3 readLeftBorder(int x, int y){
		app.sheet.BorderSide3 result = null;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_left_border);
		if(style != null && style.getHandles() != null){
			app.sheet.ListState source = style.getHandles().getPrimary();
			if(source != null){
				boolean auto = false;
				int color = 255;
				app.sheet.ColorRef2 first = source.getBlock();
				if(first != null){
					auto = first.isAuto();
					color = this.sheet.changeListener.resolveCode(first);
				}
				result = new app.sheet.BorderSide3(source.getLevel(), auto, color);
			}
		}
		return result;
	}
	
	/**
	 * Same construction as readTopBorder, reading the slot for the right side.
	 */
	public final app.sheet.BorderSide3 readRightBorder(int x, int y){
		app.sheet.BorderSide3 result = null;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_right_border);
		if(style != null && style.getHandles() != null){
			app.sheet.ListState source = style.getHandles().getSecondary();
			if(source != null){
				boolean auto = false;
				int color = 255;
				app.sheet.ColorRef2 first = source.getBlock();
				if(first != null){
					auto = first.isAuto();
					color = this.sheet.changeListener.resolveCode(first);
				}
				result = new app.sheet.BorderSide3(source.getLevel(), auto, color);
			}
		}
		return result;
	}
	
	/**
	 * The text color is reported only when bit 16 of the flags' getCount() mask is set, and then
	 * the color from getListener is resolved to a code; without that bit the method returns false
	 * and leaves color unchanged even when a rule applies.
	 */
	public final boolean readTextColor(int x, int y, app.sheet.IntHolder color){
		boolean result = false;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_text_color);
		if(style != null){
			app.sheet.FlagState2 cond = style.getFlags();
			if(cond != null){
				int flags = cond.getCount();
				int flags2 = flags & 16;
				if(flags2 != 0){
					app.sheet.ColorRef2 fraction = cond.getListener();
					int cf = this.sheet.changeListener.resolveCode(fraction);
					color.value = cf;
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Same bit test as readTextColor, here bit 1, with the value taken from getFlagA.
	 */
	public final boolean readBold(int x, int y, app.sheet.BoolFlag bold){
		boolean result = false;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_bold);
		if(style != null){
			app.sheet.FlagState2 cond = style.getFlags();
			if(cond != null){
				int flags = cond.getCount();
				int flags2 = flags & 1;
				if(flags2 != 0){
					boolean bool = cond.getFlagA();
					bold.value = bool;
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Same bit test as readTextColor, here bit 2, with the value taken from getFlagB.
	 */
	public final boolean readItalic(int x, int y, app.sheet.BoolFlag italic){
		boolean result = false;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_italic);
		if(style != null){
			app.sheet.FlagState2 cond = style.getFlags();
			if(cond != null){
				int flags = cond.getCount();
				int flags2 = flags & 2;
				if(flags2 != 0){
					boolean bool = cond.getFlagB();
					italic.value = bool;
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Same bit test as readTextColor, here bit 4, with the value taken from getFlagC.
	 */
	public final boolean readStrikethrough(int x, int y, app.sheet.BoolFlag strikethrough){
		boolean result = false;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_strikethrough);
		if(style != null){
			app.sheet.FlagState2 cond = style.getFlags();
			if(cond != null){
				int flags = cond.getCount();
				int flags2 = flags & 4;
				if(flags2 != 0){
					boolean bool = cond.getFlagC();
					strikethrough.value = bool;
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Same bit test as readTextColor, here bit 8, with the underline type taken from getMode.
	 */
	public final boolean readUnderline(int x, int y, app.sheet.UnderlineTypeHolder underline){
		boolean result = false;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_underline);
		if(style != null){
			app.sheet.FlagState2 cond = style.getFlags();
			if(cond != null){
				int flags = cond.getCount();
				int flags2 = flags & 8;
				if(flags2 != 0){
					app.sheet.UnderlineType ut = cond.getMode();
					underline.underlineType = ut;
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the text buffer held in the style's text slot, or null when no rule style or slot
	 * applies.
	 */
	public final app.sheet.TextBuffer3 readNumberFormat(int x, int y){
		app.sheet.TextBuffer3 result = null;
		app.sheet.ComponentSet style = this.fetchFormatProperty(x, y, app.sheet.CondFormatFontProperty._cffpt_number_format_code);
		if(style != null){
			app.sheet.StringSlot source = style.getText();
			if(source != null){
				app.sheet.TextBuffer3 value = source.getValue();
				result = value;
			}
		}
		return result;
	}
	
	/**
	 * Removes every cached rule whose ranges' bounding box lies wholly inside the given columns
	 * and rows; passing -1 for both ends of an axis leaves that axis unrestricted.
	 */
	public final void clearOverlappingRules(int left, int right, int top, int bottom){
		int up = 0;
		int down = 0;
		int up2 = 0;
		int down2 = 0;
		app.sheet.ObjectList targets = app.sheet.CurrencySymbols.newEmptyList();
		int count = app.sheet.CurrencySymbols.sizeOrZero(this.rules);
		int idx = 0;
		while(idx < count){
			app.sheet.ConditionalBase node = (app.sheet.ConditionalBase)app.sheet.CurrencySymbols.itemAt(this.rules, idx);
			// The first range sets the box and later ranges only widen it: up and down hold the
			// smallest left and largest right, up2 and down2 the smallest top and largest bottom.
			boolean seeded = false;
			up = 0;
			down = 0;
			up2 = 0;
			down2 = 0;
			// A rule with no ranges keeps a box of all zeros, so it is removed only when every
			// restricted axis includes 0.
			int rangeCount = app.sheet.CurrencySymbols.sizeOrZero(node.getPayload());
			int rangeIndex = 0;
			while(rangeIndex < rangeCount){
				app.sheet.SheetRange range = (app.sheet.SheetRange)app.sheet.CurrencySymbols.itemAt(node.getPayload(), rangeIndex);
				if(seeded){
					int left2 = range.left;
					if(up > left2){
						up = range.left;
					}
					int right2 = range.right;
					if(down < right2){
						down = range.right;
					}
					int top2 = range.top;
					if(up2 > top2){
						up2 = range.top;
					}
					int bottom2 = range.bottom;
					if(down2 < bottom2){
						down2 = range.bottom;
					}
				}else{
					seeded = true;
					up = range.left;
					down = range.right;
					up2 = range.top;
					down2 = range.bottom;
				}
				rangeIndex = rangeIndex + 1;
			}
			// Ranges at columns 1 to 3, rows 2 to 4 and columns 5 to 6, rows 1 to 2 give a box of
			// columns 1 to 6, rows 1 to 4; bounds (0, 10, -1, -1) match it, while (2, 10, -1, -1)
			// do not because 1 is less than 2.
			boolean xFiltered = left == -1 && right == -1;
			boolean xMatch = false;
			if(xFiltered){
				xMatch = true;
			}else{
				xMatch = up >= left && down <= right;
			}
			boolean yFiltered = top == -1 && bottom == -1;
			boolean yMatch = false;
			if(yFiltered){
				yMatch = true;
			}else{
				yMatch = up2 >= top && down2 <= bottom;
			}
			boolean matches = false;
			if(xMatch && yMatch){
				matches = true;
			}else{
				matches = false;
			}
			if(matches){
				app.sheet.CurrencySymbols.addItem(targets, node, true);
			}
			idx = idx + 1;
		}
		// Removal runs as a second pass, so the first loop's cached count and indices stay valid
		// while rules is being scanned.
		int targetCount = app.sheet.CurrencySymbols.sizeOrZero(targets);
		int targetIndex = 0;
		while(targetIndex < targetCount){
			app.sheet.ConditionalBase target = (app.sheet.ConditionalBase)app.sheet.CurrencySymbols.itemAt(targets, targetIndex);
			app.sheet.CurrencySymbols.removeObject(this.rules, target, true);
			targetIndex = targetIndex + 1;
		}
		// The temporary targets list is released only after every matching rule has been removed
		// from rules.
		app.sheet.CurrencySymbols.releaseAll(targets);
		if(targets != null){
			targets.release();
		}
	}
}

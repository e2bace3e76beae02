package app.sheet;

/**
 * Preset material of a 3D shape surface, as named by the prstMaterial attribute of a:sp3d
 * (ST_PresetMaterialType).
 */
public enum MaterialType
{
	_mt_clear, // < "clear"
	_mt_dark_edge, // < "dkEdge"
	_mt_flat, // < "flat"
	_mt_matte, // < "matte"
	_mt_metal, // < "metal"
	_mt_plastic, // < "plastic"
	_mt_powder, // < "powder"
	_mt_soft_edge, // < "softEdge"
	_mt_translucent_powder, // < "translucentPowder"
	_mt_warm_matte // < "warmMatte", the default
}

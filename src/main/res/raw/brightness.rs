/*
 * Brightness filter, the script BrightnessScript drives. Its exported globals are, in order,
 * slots 0 to 3 of BrightnessScript's setVar calls; filter() is invokable function 0.
 */
#pragma version(1)
#pragma rs java_package_name(brightness)

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
float brightness;

void root(const uchar4 *in, uchar4 *out) {
    float4 pixel = rsUnpackColor8888(*in);
    pixel.rgb = clamp(pixel.rgb + brightness, 0.f, 1.f);
    *out = rsPackColorTo8888(pixel);
}

void filter() {
    rsForEach(gScript, gIn, gOut);
}

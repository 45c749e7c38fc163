package app.config;

public final class R {

	public static final class attr {
		public static final int A = 2130903277;
		public static final int B = 2130903278;
		public static final int C = 2130903279;
		public static final int D = 2130903334;
		public static final int a = 2130903075;
		public static final int b = 2130903077;
		public static final int c = 2130903083;
		public static final int d = 2130903085;
		public static final int e = 2130903119;
		public static final int f = 2130903172;
		public static final int g = 2130903173;
		public static final int h = 2130903175;
		public static final int i = 2130903177;
		public static final int j = 2130903178;
		public static final int k = 2130903179;
		public static final int l = 2130903180;
		public static final int m = 2130903181;
		public static final int n = 2130903182;
		public static final int o = 2130903183;
		public static final int p = 2130903184;
		public static final int q = 2130903185;
		public static final int r = 2130903186;
		public static final int s = 2130903230;
		public static final int t = 2130903240;
		public static final int u = 2130903245;
		public static final int v = 2130903250;
		public static final int w = 2130903262;
		public static final int x = 2130903263;
		public static final int y = 2130903267;
		public static final int z = 2130903276;
	}
	public static final class bool {
		public static final int a = 2131034139;
		public static final int b = 2131034140;
		public static final int c = 2131034181;
		public static final int d = 2131034182;
		public static final int e = 2131034192;
		public static final int f = 2131034194;
	}
	public static final class color {
		public static final int a = 2131099731;
		public static final int b = 2131099732;
		public static final int c = 2131099733;
		public static final int d = 2131099734;
		public static final int e = 2131099735;
		public static final int f = 2131099736;
		public static final int g = 2131099737;
		public static final int h = 2131099747;
		public static final int i = 2131099748;
		public static final int j = 2131099749;
		public static final int k = 2131099750;
		public static final int l = 2131099751;
		public static final int m = 2131099752;
		public static final int n = 2131099753;
		public static final int o = 2131099754;
		public static final int p = 2131099755;
		public static final int q = 2131099756;
		public static final int r = 2131099757;
		public static final int s = 2131099758;
		public static final int t = 2131099759;
		public static final int u = 2131099760;
		public static final int v = 2131099761;
	}
	public static final class dimen {
		public static final int a = 2131165288;
		public static final int b = 2131165289;
		public static final int c = 2131165290;
		public static final int d = 2131165291;
		public static final int e = 2131165292;
		public static final int f = 2131165293;
		public static final int g = 2131165294;
		public static final int h = 2131165295;
		public static final int i = 2131165296;
		public static final int j = 2131165297;
		public static final int k = 2131165298;
		public static final int l = 2131165299;
	}
	public static final class drawable {
		public static final int A = 2131230752;
		public static final int B = 2131230753;
		public static final int C = 2131230754;
		public static final int D = 2131230755;
		public static final int E = 2131230756;
		public static final int F = 2131230757;
		public static final int G = 2131230758;
		public static final int H = 2131230766;
		public static final int I = 2131230768;
		public static final int J = 2131230769;
		public static final int K = 2131230775;
		public static final int L = 2131230776;
		public static final int M = 2131230781;
		public static final int N = 2131230782;
		public static final int O = 2131230784;
		public static final int P = 2131230795;
		public static final int Q = 2131230803;
		public static final int R = 2131230809;
		public static final int S = 2131230814;
		public static final int T = 2131230815;
		public static final int U = 2131230818;
		public static final int V = 2131230819;
		public static final int W = 2131230820;
		public static final int X = 2131230821;
		public static final int Y = 2131230824;
		public static final int Z = 2131230825;
		public static final int a = 2131230726;
		public static final int a0 = 2131230831;
		public static final int b = 2131230727;
		public static final int b0 = 2131230832;
		public static final int c = 2131230728;
		public static final int c0 = 2131230833;
		public static final int d = 2131230729;
		public static final int d0 = 2131230834;
		public static final int e = 2131230730;
		public static final int e0 = 2131230842;
		public static final int f = 2131230731;
		public static final int f0 = 2131230843;
		public static final int g = 2131230732;
		public static final int g0 = 2131230844;
		public static final int h = 2131230733;
		public static final int h0 = 2131230873;
		public static final int i = 2131230734;
		public static final int i0 = 2131230874;
		public static final int j = 2131230735;
		public static final int j0 = 2131230875;
		public static final int k = 2131230736;
		public static final int k0 = 2131230876;
		public static final int l = 2131230737;
		public static final int l0 = 2131230877;
		public static final int m = 2131230738;
		public static final int m0 = 2131230878;
		public static final int n = 2131230739;
		public static final int n0 = 2131230879;
		public static final int o = 2131230740;
		public static final int o0 = 2131230880;
		public static final int p = 2131230741;
		public static final int p0 = 2131230881;
		public static final int q = 2131230742;
		public static final int q0 = 2131230882;
		public static final int r = 2131230743;
		public static final int r0 = 2131230883;
		public static final int s = 2131230744;
		public static final int s0 = 2131230884;
		public static final int t = 2131230745;
		public static final int t0 = 2131230885;
		public static final int u = 2131230746;
		public static final int u0 = 2131230886;
		public static final int v = 2131230747;
		public static final int v0 = 2131230887;
		public static final int w = 2131230748;
		public static final int w0 = 2131230890;
		public static final int x = 2131230749;
		public static final int x0 = 2131230891;
		public static final int y = 2131230750;
		public static final int z = 2131230751;
	}
	public static final class id {
		public static final int a = 2131296260;
	}
	public static final class layout {
		public static final int a = 2131427358;
		public static final int b = 2131427359;
		public static final int c = 2131427360;
		public static final int d = 2131427361;
		public static final int e = 2131427362;
		public static final int f = 2131427363;
		public static final int g = 2131427364;
	}
	public static final class style {
		public static final int a = 2131624004;
	}
	public static final class string {
		public static final int a = 2131689711;
		public static final int b = 2131689712;
		public static final int c = 2131689713;
		public static final int d = 2131689714;
		public static final int e = 2131689715;
		public static final int f = 2131689824;
		public static final int g = 2131689825;
	}
	public static final class styleable {
		public static final int A = 3;
		public static final int B = 4;
		public static final int C = 5;
		public static final int D = 6;
		public static final int E = 7;
		public static final int F = 8;
		public static final int G = 9;
		public static final int I = 0;
		public static final int J = 1;
		public static final int K = 2;
		public static final int L = 3;
		public static final int M = 4;
		public static final int N = 5;
		public static final int O = 6;
		public static final int P = 7;
		public static final int Q = 8;
		public static final int R = 9;
		public static final int S = 10;
		public static final int T = 11;
		public static final int V = 0;
		public static final int W = 1;
		public static final int Y = 0;
		public static final int Z = 1;
		public static final int a0 = 2;
		public static final int b = 0;
		public static final int c = 1;
		public static final int c0 = 0;
		public static final int d0 = 1;
		public static final int e = 0;
		public static final int e0 = 2;
		public static final int f0 = 3;
		public static final int g = 0;
		public static final int g0 = 4;
		public static final int h = 1;
		public static final int h0 = 5;
		public static final int i0 = 6;
		public static final int j = 0;
		public static final int k = 1;
		public static final int k0 = 0;
		public static final int l = 2;
		public static final int l0 = 1;
		public static final int m = 3;
		public static final int m0 = 2;
		public static final int n = 4;
		public static final int n0 = 3;
		public static final int o0 = 4;
		public static final int p = 0;
		public static final int q = 1;
		public static final int r = 2;
		public static final int s = 3;
		public static final int t = 4;
		public static final int u = 5;
		public static final int v = 6;
		public static final int x = 0;
		public static final int y = 1;
		public static final int z = 2;
		public static final int[] a = {
			2130903075, 2130903077
		};
		public static final int[] d = {
			2130903085
		};
		public static final int[] f = {
			2130903250, 2130903267
		};
		public static final int[] i = {
			16843173, 16843551, 16844359, 2130903083, 2130903202
		};
		public static final int[] o = {
			2130903177, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182,
			2130903183
		};
		public static final int[] w = {
			16844082, 16844083, 16844095, 16844143, 16844144, 2130903175, 2130903184,
			2130903185, 2130903186, 2130903334
		};
		public static final int[] H = {
			16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
			16844048, 16844049, 16844050, 16844051
		};
		public static final int[] U = {
			16843173, 16844052
		};
		public static final int[] X = {
			2130903245, 2130903262, 2130903263
		};
		public static final int[] b0 = {
			2130903119, 2130903172, 2130903173, 2130903276, 2130903277, 2130903278,
			2130903279
		};
		public static final int[] j0 = {
			2130903240, 2130903276, 2130903277, 2130903278, 2130903279
		};
	}
}

package app.download;

import java.util.Map;

import o.j0;

import s.o0.u_2;
import s.o0.v_2;

public interface DownloadService {
    @s.o0.e_2
    @u_2
    t.e_2<j0> download(@s.o0.i_2 Map<String, String> headers, @v_2 String url);
}

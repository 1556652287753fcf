<%@ page contentType="text/plain; charset=UTF-8" %>error ${errCode} ${errMsg}

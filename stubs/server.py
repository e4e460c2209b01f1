#!/usr/bin/env python3
"""Stand-in server for the two backends the app talks to (neither exists here): the user-centre
backend named in assets/config.json (menu rows, login, user details, check-in, weather, images)
and the news-feed API at HGLYouLiaoApi.API_HOST. The app reaches it as an HTTP proxy
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it takes absolute URLs and routes on
the path. The news-feed API is on HTTPS: as the HTTPS proxy (-Dhttps.proxyHost, -Dhttps.proxyPort)
it ends each CONNECT tunnel with TLS, under a certificate for that host made at start with openssl
and put in the Java trust store /tmp/stand-in-trust.p12 (password stand-in) with keytool, which the
app is to trust (-Djavax.net.ssl.trustStore, -Djavax.net.ssl.trustStorePassword). Data lives in
memory. Start: python3 stubs/server.py PORT"""
import datetime, hashlib, json, os, secrets, ssl, struct, subprocess, sys, tempfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

APP_KEY, APP_SECRET = "demo-appkey", "demo-secret"
HOST = "http://api.usercenter.example"
USERS = {"alice": {"password": "alice123", "member_id": "1001", "nick_name": "Alice", "mobile": "13800000001",
                   "credit1": "120", "digitalname": "Lv3", "graname": "达人", "avatar": HOST + "/img/alice.png",
                   "avatar_status": "2", "avatar_check": "", "isVerify": "2", "unit": "城市日报",
                   "myDate": [{"mark": "wallet", "total": "12.5"}]}}
TOKENS, SIGNED = {}, {}  # token -> name; name -> day of the last check-in
MENU = [("wallet", "钱包", "wallet"), ("order", "我的订单", HOST + "/page/order")]
WEATHER = {"杭州": [("12°C~20°C", "sun"), ("10°C~17°C", "cloud"), ("9°C~15°C", "rain")]}
ARTICLES = {"42": {"id": "42", "title": "本地新闻", "content": "今天天气晴。"}}
ACTIONS, REPORTS = [], []


def tls_context(folder):
    key, cert, store = (os.path.join(folder, f"stand-in-{n}") for n in ("key.pem", "cert.pem", "trust.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj",
                    "/CN=api.newsfeed.example", "-addext", "subjectAltName=DNS:api.newsfeed.example",
                    "-keyout", key, "-out", cert], check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stand-in", "-file", cert, "-keystore", store,
                    "-storetype", "PKCS12", "-storepass", "stand-in"], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def md5(text):
    return hashlib.md5(text.encode()).hexdigest()


def png(name):
    r, g, b = hashlib.md5(name.encode()).digest()[:3]
    raw = b"".join(b"\0" + bytes((r, g, b)) * 16 for _ in range(16))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def error(text):
    return {"ErrorCode": "error", "ErrorText": text}


def user_view(name):
    user = dict(USERS[name], isSign="1" if SIGNED.get(name) == str(datetime.date.today()) else "0")
    user.pop("password")
    token = next((t for t, n in TOKENS.items() if n == name), "")
    return [dict(user, access_token=token)]


class Handler(BaseHTTPRequestHandler):
    def reply(self, body, note, status=200, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        print(f"{self.command} {urlsplit(self.path).path} {note}", flush=True)

    def do_CONNECT(self):
        self.send_response(200)
        self.end_headers()
        self.request = TLS.wrap_socket(self.connection, server_side=True)
        self.setup()
        self.close_connection = False

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path
        if path == "/userInfo/rmenu":
            rows = [{"module_id": m, "name": n, "icon": f"{HOST}/img/{m}.png", "outlink": o} for m, n, o in MENU]
            return self.reply(rows, f"menu {len(rows)} rows")
        if path == "/userInfo/detail":
            name = TOKENS.get(q.get("access_token")) or next(
                (n for n, u in USERS.items() if u["member_id"] == q.get("member_id")), None)
            if name is None:
                return self.reply(error("用户不存在"), "detail refused")
            return self.reply(user_view(name), f"detail {name}")
        if path in ("/weather/plain", "/weather/cloud"):
            days = WEATHER.get(q.get("city", ""))
            if not days:
                return self.reply(error("未知城市"), f"weather {q.get('city', '')} unknown")
            if path == "/weather/plain":
                body = [{"temp_range": r, "image_url_list": [f"{HOST}/img/{i}.png"]} for r, i in days]
            else:
                body = {"now_tmp": days[0][0].split("°")[0], "nowICon": {"url": f"{HOST}/img/{days[0][1]}.png"},
                        "dailyBean": [{"tmpMin": r.split("~")[0][:-2], "tmpMax": r.split("~")[1][:-2]} for r, _ in days]}
            return self.reply(body, f"weather {q['city']} {len(days)} days")
        if path.startswith("/img/"):
            return self.reply(png(path), "image", kind="image/png")
        if path.startswith("/article/index/"):
            article = ARTICLES.get(path.rsplit("/", 1)[1])
            return self.reply(article or error("文章不存在"), f"article {'found' if article else 'unknown'}")
        if path == "/api-server/api/v1/info/accuse":
            plain = APP_SECRET + "".join(k + q[k] for k in sorted(q) if k != "signature" and q[k])
            if q.get("appkey") != APP_KEY or q.get("signature") != md5(plain):
                return self.reply(error("签名错误"), "accuse refused: bad signature", 403)
            REPORTS.append(q)
            return self.reply({"code": 0}, f"accuse infoid={q.get('infoid')} reportType={q.get('reportType')} accepted")
        self.reply(error("not found"), "unknown path", 404)

    def do_POST(self):
        path = urlsplit(self.path).path
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.reply(error("bad json"), "refused: bad json", 400)
        if path == "/userInfo/m_login":
            name = body.get("member_name", "")
            if name not in USERS or USERS[name]["password"] != body.get("password"):
                return self.reply(error("用户名或密码错误"), f"login {name} refused")
            for t in [t for t, n in TOKENS.items() if n == name]:
                del TOKENS[t]
            TOKENS[secrets.token_hex(16)] = name
            return self.reply(user_view(name), f"login {name} accepted")
        if path == "/userInfo/checkin":
            name = TOKENS.get(body.get("access_token"))
            today = str(datetime.date.today())
            if name is None:
                return self.reply(error("请先登录"), "checkin refused: unknown token")
            if SIGNED.get(name) == today:
                return self.reply(error("今天已签到"), f"checkin {name} refused: already signed")
            SIGNED[name] = today
            USERS[name]["credit1"] = str(int(USERS[name]["credit1"]) + 5)
            return self.reply(user_view(name), f"checkin {name} accepted credit={USERS[name]['credit1']}")
        if path == "/data/api/v1/dataupload/action":
            sign = md5(APP_SECRET + "appkey" + str(body.get("appkey")) + "timestamp" + str(body.get("timestamp")))
            if body.get("appkey") != APP_KEY or body.get("signature") != sign:
                return self.reply(error("签名错误"), "action refused: bad signature", 403)
            actions = json.loads(body.get("actions") or "[]")
            ACTIONS.extend(actions)
            notes = ", ".join(f"rating={a.get('rating')} infoId={a.get('infoId')}" for a in actions)
            return self.reply({"code": 0, "accepted": len(actions)}, f"action {notes} accepted")
        self.reply(error("not found"), "unknown path", 404)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    TLS = tls_context(tempfile.gettempdir())
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()

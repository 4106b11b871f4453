#!/usr/bin/env python3
"""Stand-in for the four servers that the app calls, which can't be had here.

One program serves them all on 127.0.0.1, port 80 (http) and port 443 (https, with cert.pem and
key.pem, made for the four names); the JVM reaches it through the hosts file and trusts it through
truststore.p12 beside this file. It starts from data.json, stores what is posted, in memory and
under files/ for uploads, and answers from what it holds.

api.service.example, api.compose.example (the composer), answers {"code", "data", "description"}:
  GET  /apis/rest/socialhub?method=hasConnection&userid=U&service=S  data "true" or "false"
  GET  /apis/rest/category?method=getAllCategory                     data {total, result: [...]}
  GET  /apis/rest/category?method=getSubCateByCateId&cate_id=C       data {total, result: {category}}
  GET  /apis/rest/place?method=getPlaceWithEsri&latitude=&longitude= data {rows}, nearest first
  GET  /apis/rest/status?method=setStatus|checkIn|addPlaceAndCheckIn, /apis/rest/photos?method=
       addPhotos, /apis/rest/media?method=add, /apis/rest/product?method=addProduct
       stores the post (a new place too) and answers it as data
  POST /apis/upload  multipart, the file in "picture" or "vdo": answers the stored file's address
  GET  /files/NAME   a stored file
api.shop.example (notification settings, menu pages), answers {"response": {"status_code", ...}}:
  GET  /rest/notification/?method=getAllNotificationUser&udid=D     the device's settings
  GET  /rest/notification/?method=getNotificationUser&uid=U         the user's settings
  GET  /rest/notification/?method=setPublicNotification&udid=D&update=TYPE=1|2
  GET  /rest/notification/?method=setPrivateNotification&uid=U&update=TYPE=1|2
  GET  /rest/page/?page=P[&access_token=T]   the page's items; a page with "login" needs a token
https://api.market-app.example (products), answers {"status_code", "status_txt", "data"}:
  GET  /rest/appv2/?method=GetAllCategory                    the categories
  GET  /rest/appv2/?method=getPostType&access_token=T&type=X the token's user and post type
  POST /rest/appv3/ method=addProduct (multipart, image in "userfile")  data {id, image}
  POST /rest/appv3/ method=editProduct&post_id=ID            changes the product
  GET  /rest/appv3/?method=getProductByID&id=ID              the product
"""
import email.parser
import email.policy
import json
import os
import ssl
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")
DATA = json.load(open(os.path.join(HERE, "data.json")))
LOCK = threading.Lock()
POSTS = []
NOTIFICATIONS = {}
PRODUCTS = {}


def composer_answer(data, code="200", description="OK"):
    return {"code": code, "data": data, "description": description}


def shop_answer(data, code="0"):
    return {"response": {"status_code": code, "data": data}}


def market_answer(data, code="0", text="OK"):
    return {"status_code": code, "status_txt": text, "data": data}


def store_file(name, content):
    os.makedirs(FILES, exist_ok=True)
    stored = uuid.uuid4().hex + "_" + os.path.basename(name or "file")
    with open(os.path.join(FILES, stored), "wb") as f:
        f.write(content)
    return stored


def composer(path, q, files, host):
    method = q.get("method")
    if path == "/apis/upload":
        field = "vdo" if "vdo" in files else "picture"
        if field not in files:
            return 400, "text/plain", "no file in picture or vdo"
        name = store_file(*files[field])
        return 200, "text/plain", "http://%s/files/%s" % (host, name)
    if path == "/apis/rest/socialhub" and method == "hasConnection":
        if not q.get("userid"):
            return composer_answer(None, "400", "userid is required")
        connected = q.get("service") in DATA["socialhub"].get(q["userid"], [])
        return composer_answer("true" if connected else "false")
    if path == "/apis/rest/category" and method == "getAllCategory":
        return composer_answer({"total": str(len(DATA["lifestyle"])), "result": DATA["lifestyle"]})
    if path == "/apis/rest/category" and method == "getSubCateByCateId":
        subs = DATA["subcategories"].get(q.get("cate_id"), [])
        return composer_answer({"total": str(len(subs)), "result": {"category": subs} if subs else {}})
    if path == "/apis/rest/place" and method == "getPlaceWithEsri":
        lat, lng = float(q["latitude"]), float(q["longitude"])
        rows = sorted(DATA["places"], key=lambda p: (p["latitude"] - lat) ** 2 + (p["longitude"] - lng) ** 2)
        return composer_answer({"rows": [{k: str(v) for k, v in p.items()} for p in rows]})
    posts = {"/apis/rest/status": ("setStatus", "checkIn", "addPlaceAndCheckIn"), "/apis/rest/photos": ("addPhotos",),
             "/apis/rest/media": ("add",), "/apis/rest/product": ("addProduct",)}
    if method in posts.get(path, ()):
        post = dict(q, id=str(len(POSTS) + 1))
        POSTS.append(post)
        if method == "addPlaceAndCheckIn":
            DATA["places"].append({"id": str(900 + len(DATA["places"])), "title": q.get("place_name", ""),
                                   "place_type": "user", "latitude": float(q.get("latitude", 0)),
                                   "longitude": float(q.get("longitude", 0))})
        return composer_answer(post)
    return composer_answer(None, "404", "unknown request")


def shop(path, q):
    method = q.get("method")
    if path == "/rest/notification/":
        if method in ("getAllNotificationUser", "setPublicNotification"):
            kind, who = "device", q.get("udid")
        else:
            kind, who = "user", q.get("uid")
        settings = NOTIFICATIONS.setdefault((kind, who), dict(DATA["notification_defaults"][kind]))
        if method in ("setPublicNotification", "setPrivateNotification"):
            name, _, status = q.get("update", "").partition("=")
            if name not in settings or status not in ("1", "2"):
                return shop_answer(None, "400")
            settings[name] = status
        items = [{"type": t, "notification_status": s} for t, s in settings.items()]
        return shop_answer({"notification_settings": {"item": items}})
    if path == "/rest/page/":
        page = DATA["pages"].get(q.get("page"))
        if page is None:
            return shop_answer(None, "404")
        if page.get("login") and q.get("access_token") not in DATA["market_users"]:
            return shop_answer(None, "401")
        return shop_answer({"item": page["item"]})
    return shop_answer(None, "404")


def market(path, q, files, host):
    method = q.get("method")
    user = DATA["market_users"].get(q.get("access_token"))
    if path == "/rest/appv2/" and method == "GetAllCategory":
        return market_answer({"category": DATA["market_categories"]})
    if path == "/rest/appv2/" and method == "getPostType":
        if user is None:
            return market_answer(None, "401", "Invalid access token")
        return market_answer({"user_id": user["user_id"], "type": q.get("type"), "post_type": user["post_type"]})
    if path == "/rest/appv3/" and method == "getProductByID":
        product = PRODUCTS.get(q.get("id"))
        return market_answer(product) if product else market_answer(None, "404", "Product not found")
    if path == "/rest/appv3/" and method in ("addProduct", "editProduct"):
        if user is None:
            return market_answer(None, "401", "Invalid access token")
        fields = {k: v for k, v in q.items() if k not in ("method", "service", "apiKey", "format", "access_token", "post_id")}
        if method == "addProduct":
            product = PRODUCTS[str(len(PRODUCTS) + 1)] = {"id": str(len(PRODUCTS) + 1), "user_id": user["user_id"]}
        else:
            product = PRODUCTS.get(q.get("post_id"))
            if product is None or product["user_id"] != user["user_id"]:
                return market_answer(None, "404", "Product not found")
        product.update(fields)
        if "userfile" in files:
            product["image"] = "https://%s/files/%s" % (host, store_file(*files["userfile"]))
        return market_answer({"id": product["id"], "image": product.get("image", "")})
    return market_answer(None, "404", "Unknown method")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() != "chunked":
            return self.rfile.read(int(self.headers.get("Content-Length", 0)))
        body = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0], 16)
            body += self.rfile.read(size)
            self.rfile.readline()
            if size == 0:
                return body

    def do_GET(self):
        self.answer({})

    def do_POST(self):
        body = self.read_body()
        fields, files = {}, {}
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                content = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    files[name] = (part.get_filename(), content)
                else:
                    fields[name] = content.decode("utf-8")
        else:
            fields = dict(parse_qsl(body.decode("utf-8")))
        self.answer(fields, files)

    def answer(self, fields, files=None):
        url = urlsplit(self.path)
        q = dict(parse_qsl(url.query, keep_blank_values=True))
        q.update(fields)
        host = self.headers.get("Host", "").split(":")[0]
        if url.path.startswith("/files/"):
            path = os.path.join(FILES, os.path.basename(url.path))
            if not os.path.isfile(path):
                return self.send(404, "text/plain", b"not found")
            return self.send(200, "application/octet-stream", open(path, "rb").read())
        with LOCK:
            if host == "api.shop.example":
                result = shop(url.path, q)
            elif host == "api.market-app.example":
                result = market(url.path, q, files or {}, host)
            else:
                result = composer(url.path, q, files or {}, host)
        if isinstance(result, tuple):
            status, ctype, text = result
            return self.send(status, ctype, text.encode("utf-8"))
        self.send(200, "application/json", json.dumps(result).encode("utf-8"))

    def send(self, status, ctype, content):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(content)))
        self.end_headers()
        self.wfile.write(content)


def main():
    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    print("stubs: serving on 127.0.0.1:80 and :443", flush=True)
    http.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
